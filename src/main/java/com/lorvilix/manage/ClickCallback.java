/*
 * Request callback that logs the outcome of a click report under the owner's simple class name.
 */
package com.lorvilix.manage;

import com.lorvilix.common.Logger;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.node.RootNode;

/**
 * 点击上报的结果，只记录日志
 */
class ClickCallback implements RequestCallback {

    final ReDictory owner;

    ClickCallback(ReDictory owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestResult(RequestResult result, RootNode<?> request, RootNode<?> response) {
        // A null result logs "-" in place of a status code, giving for example "click report 200"
        // or "click report -".
        Logger.log(owner.getClass().getSimpleName(), "click report " + (result == null ? "-" : result.statusCode));
    }
}
