/*
 * Wrapper around a list of actions; the list starts empty, and setActions stores the given list
 * itself, which may be null.
 */
package com.lorvilix.model.ad.node;

import com.lorvilix.model.ad.bean.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报节点
 */
public class ActionNode {
    private List<Action> actions = new ArrayList<Action>();

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }
}
