package com.lorvilix.ad.execution;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.ad.node.AdNode;
import com.lorvilix.model.ad.node.ExecutionNode;
import com.lorvilix.model.ad.node.RootNode;

public class NodeExecutor implements NodeHandler{

    private final String tag = NodeExecutor.class.getSimpleName();

    NodeHandler next;

    public NodeExecutor(NodeHandler next) {
        this.next = next;
    }

    @Override
    public void process(BaseAdManager<?> m, RootNode<?> adNode) {
        ExecutionNode inst = adNode.getExecution();
        RootNode parent = null;
        if (inst!=null) {
            if (inst.getUpdateAd() != null && inst.getUpdateAd()==1) {
                if (parent == null) {
                    parent = m.createRootNode();
                }
                AdNode rt = parent.createAdNode();
                rt.setAdType(m.getAdType());
                rt.setLastAdId(m.getLastAdId());
                parent.setAd(rt);
            }
            if (inst.getUpdateDevice() != null && inst.getUpdateDevice()==1) {
                if (parent == null) {
                    parent = m.createRootNode();
                }
                parent.setDevice(m.getDeviceNode(true));
            }
            if (inst.getDeleteAdId() != null) {
                m.removeCachedAd(inst.getDeleteAdId());
            }
        }

        if (parent != null) {
            String action = AppConstants.ACTION_UPDATE_AD;
            if (parent.getAd() == null) {
                action = AppConstants.ACTION_UPDATE_DEVICE;
            }
            m.runOnUi(new AdUpdateTask(this, m, action, parent));
        }

        if(next!=null) next.process(m, adNode);

    }
     

}
