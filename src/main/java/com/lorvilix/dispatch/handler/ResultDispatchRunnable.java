package com.lorvilix.dispatch.handler;

/**
 * Carries a result to the handler's thread. The callback is read when run() executes, so setting
 * or clearing it after posting still takes effect.
 */
class ResultDispatchRunnable implements Runnable {
    final String label;
    final RequestTask request;
    final RequestResult result;
    final RootNodeProcessor owner;

    ResultDispatchRunnable(RootNodeProcessor owner, String label, RequestTask request, RequestResult result) {
        this.owner = owner;
        this.label = label;
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        // Runs once the rest of the chain has saved and filtered the reply (DispatchTask holds the lock).
        synchronized (request) {
            if (request.getCallback() != null) {
                request.getCallback().onRequestResult(result, request.getRequestNode(), request.getResponseNode());
            }
        }
    }
}
