/*
 * Sends the task's request to the server given by LogPrefixes and stores the reply on the task, or
 * marks a cached task as successful without any network call. handleResponse does the sending;
 * handleRequest calls finish, which has an empty body.
 */
package com.lorvilix.dispatch.handler;

import com.lorvilix.common.keys.LogPrefixes;
import com.lorvilix.common.http.AdRequester;
import com.lorvilix.common.http.HttpResult;

import java.net.HttpURLConnection;

public class HttpRequestExecutor implements ResponseHandler, RequestHandler {
    private final String tag = HttpRequestExecutor.class.getSimpleName();

    public void execute(RequestTask requestTask) {
        String url = requestTask.getUrl();
        if (requestTask.isCached()) {
            // A forced 200 lets later status checks treat cached data as a success.
            requestTask.setStatusCode(HttpURLConnection.HTTP_OK);
        } else {
            //发送网络请求并记录耗时
            AdRequester requester = new AdRequester(requestTask.getContext(), requestTask.getSourceType());
            long begin = System.currentTimeMillis();
            HttpResult httpResult = requester.sendAdRequest(LogPrefixes.getServer(), url, requestTask);
            // Elapsed time is wall-clock milliseconds around the blocking send.
            requestTask.setElapsedTime(System.currentTimeMillis() - begin);
            requestTask.setStatusCode(httpResult.statusCode);
            requestTask.setResponseData(httpResult.content);
            // headerFlag becomes encoding, which decompress reads, with 1 meaning a gzipped body.
            requestTask.setEncoding(httpResult.headerFlag);


        }

    }

    @Override
    public void handleRequest(Object o) {
        finish((RequestTask) o);
    }

    @Override
    public void handleResponse(Object o) {
        execute((RequestTask) o);
    }


    public void finish(RequestTask requestTask) {

    }
}
