/*
 * Retries a failed request once against the currently selected host. If that also fails, it
 * rotates the shared host index so later requests try the next host. The retry's status, body and
 * encoding overwrite the task's values, which later handlers read.
 */
package com.lorvilix.dispatch.handler;

import com.lorvilix.common.NetworkUtils;
import com.lorvilix.common.http.AdRequester;
import com.lorvilix.common.http.HttpResult;
import com.lorvilix.config.AppConstants;

import java.net.HttpURLConnection;

public class HostFailoverRequester implements RequestHandler<RequestTask> {

    private final String tag = HostFailoverRequester.class.getSimpleName();



    //请求失败且有网络时，改用备用域名重试，仍失败则切换到下一个域名
    @Override
    public void handleRequest(RequestTask requestTask) {
        // A retry happens only for a non-200 status while a network is present; a network type of
        // 0 skips it.
        if (requestTask.getStatusCode() != HttpURLConnection.HTTP_OK && NetworkUtils.getNetworkType(requestTask.getContext()) != 0) {
            String[] hosts = AppConstants.hosts;
            String host = hosts[AppConstants.hostIndex];
            // The loop body runs exactly once; the break on 200 only ends it early, and there is
            // no second attempt.
            for (int i = 0; i < 1; i++) {

                AdRequester requester = new AdRequester(requestTask.getContext(), requestTask.getSourceType());
                HttpResult httpResult = requester.sendAdRequest(host, requestTask.getUrl(), requestTask);
                requestTask.setStatusCode(httpResult.statusCode);
                requestTask.setResponseData(httpResult.content);
                requestTask.setEncoding(httpResult.headerFlag);
                if (httpResult.statusCode == HttpURLConnection.HTTP_OK) {
                    break;
                }
            }
            if (requestTask.getStatusCode() != HttpURLConnection.HTTP_OK) {
                // AppConstants.hostIndex is static, so the move affects every later task.
                AppConstants.hostIndex = nextHostIndex(hosts, AppConstants.hostIndex);
            }
        }

    }

    private int nextHostIndex(String[] hosts, int hostIdx) {
        int nextIndex = hostIdx + 1;
        // The index wraps around: with 3 hosts, index 2 becomes 0.
        if (nextIndex >= hosts.length) {
            nextIndex = 0;
        }
        return nextIndex;
    }
}
