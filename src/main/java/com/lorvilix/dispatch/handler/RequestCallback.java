/*
 * Receives a request's result together with the request and response root nodes.
 */
package com.lorvilix.dispatch.handler;

import com.lorvilix.model.ad.node.RootNode;

/**
 * 请求结果回调
 */
public interface RequestCallback {
    void onRequestResult(RequestResult result, RootNode<?> request, RootNode<?> response);
}
