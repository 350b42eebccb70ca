/*
 * Logs the result of an ad update request and nothing else: the tag is the simple class name of
 * the task's owner, and the message is the task's action followed by the result's status code.
 */
package com.lorvilix.ad.execution;

import com.lorvilix.common.Logger;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.node.RootNode;

/**
 * 更新请求的结果，只记录日志
 */
class ExecutionCallback implements RequestCallback {
    final AdUpdateTask task;

    ExecutionCallback(AdUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onRequestResult(RequestResult result, RootNode<?> request, RootNode<?> response) {
        Logger.log(task.owner.getClass().getSimpleName(), task.action + " " + result.statusCode);
    }
}
