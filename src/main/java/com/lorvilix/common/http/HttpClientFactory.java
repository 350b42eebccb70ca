/*
 * Creates a new Apache HTTP client on every call.
 */
package com.lorvilix.common.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {

    public static HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        // Both the connect and socket read timeouts are 10 * 1000 ms, so a stalled read fails
        // after 10 s instead of blocking the thread.
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        return new DefaultHttpClient(params);
    }
}
