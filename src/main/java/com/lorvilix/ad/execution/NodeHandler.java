/*
 * Contract for acting on one response root node on behalf of a given ad manager.
 */
package com.lorvilix.ad.execution;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.model.ad.node.RootNode;

/**
 * 处理服务器返回的指令节点
 */
public interface NodeHandler {
    void process(BaseAdManager<?> manager, RootNode<?> rootNode);
}
