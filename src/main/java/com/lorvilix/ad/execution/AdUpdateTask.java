/*
 * Runnable that gives a prepared update request and its action to the manager's processNode, and
 * passes itself to a new ExecutionCallback so the callback can reach this task's fields, such as
 * owner.
 */
package com.lorvilix.ad.execution;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.model.ad.node.RootNode;

class AdUpdateTask implements Runnable {
    final String action;
    final RootNode node;
    final BaseAdManager manager;
    final NodeExecutor owner;

    AdUpdateTask(NodeExecutor owner, BaseAdManager manager, String action, RootNode rootNode) {
        this.owner = owner;
        this.manager = manager;
        this.action = action;
        this.node = rootNode;
    }

    public void run() {
        manager.processNode(action, node, new ExecutionCallback(this));
    }
}
