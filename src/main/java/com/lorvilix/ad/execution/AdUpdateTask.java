package com.lorvilix.ad.execution;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.model.ad.node.RootNode;

class AdUpdateTask implements Runnable {
    final String target;
    final RootNode node;
    final BaseAdManager host;
    final NodeExecutor owner;

    AdUpdateTask(NodeExecutor owner, BaseAdManager m, String t, RootNode n) {
        this.owner = owner;
        this.host = m;
        this.target = t;
        this.node = n;
    }

    public void run() {
        host.processNode(target, node, new ExecutionCallback(this));
    }
}
