/*
 * Handler in a chain that reads the execution instructions of a received root node and acts on
 * them before passing the node on. When the instructions ask for an ad or device update, it builds
 * one outgoing request and posts it through runOnUi as an AdUpdateTask. It also removes a cached
 * ad when a delete id is given. The next handler runs afterwards whether or not anything was sent.
 */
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
    public void process(BaseAdManager<?> manager, RootNode<?> rootNode) {
        ExecutionNode execution = rootNode.getExecution();
        RootNode updateRequest = null;
        if (execution!=null) {
            if (execution.getUpdateAd() != null && execution.getUpdateAd()==1) {
                if (updateRequest == null) {
                    updateRequest = manager.createRootNode();
                }
                AdNode adNode = updateRequest.createAdNode();
                adNode.setAdType(manager.getAdType());
                adNode.setLastAdId(manager.getLastAdId());
                updateRequest.setAd(adNode);
            }
            // If the ad branch above already created the request, the device node is added to that
            // same request rather than to a second one.
            if (execution.getUpdateDevice() != null && execution.getUpdateDevice()==1) {
                if (updateRequest == null) {
                    updateRequest = manager.createRootNode();
                }
                updateRequest.setDevice(manager.getDeviceNode(true));
            }
            if (execution.getDeleteAdId() != null) {
                manager.removeCachedAd(execution.getDeleteAdId());
            }
        }

        if (updateRequest != null) {
            // The action follows what the request holds. It is ACTION_UPDATE_AD whenever an ad
            // node is present, even if a device node is present too, and ACTION_UPDATE_DEVICE only
            // when just the device was requested.
            String action = AppConstants.ACTION_UPDATE_AD;
            if (updateRequest.getAd() == null) {
                action = AppConstants.ACTION_UPDATE_DEVICE;
            }
            manager.runOnUi(new AdUpdateTask(this, manager, action, updateRequest));
        }

        // Runs after any update has been posted, so the chain continues either way; a null next
        // ends the chain.
        if(next!=null) next.process(manager, rootNode);

    }
     

}
