/*
 * Sends request bytes by HTTP POST and opens URL connections, routing both through the system
 * proxy according to a network type code. sendPost takes a client from HttpClientFactory and lets
 * applyProxy set its default proxy route. It then adds the content-type, compression, client-name
 * and app-key headers and packs the status, body bytes and gzip response marker into an
 * HttpResult. getNetworkType supplies the code that applyProxy and openConnection switch on.
 */
package com.lorvilix.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.handler.RequestTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    private static final String TAG = HttpHelper.class.getSimpleName();

    /**
     * Never throws. Any failure while building, sending or reading the request is stored in the
     * result's exception with statusCode 0, and content then stays unset, so callers check
     * statusCode rather than catch.
     */
    public static HttpResult sendPost(final Context context,
                                      final String requestURL, RequestTask requestTask) {

        // 获取HttpClient
        HttpClient httpClient = HttpClientFactory.getHttpClient();
        // 设置代理
        applyProxy(context, httpClient);

        HttpResult requestResult = new HttpResult();
        try {
            // 以POST方式打开或连接
            HttpPost httpPost = new HttpPost(requestURL);
            // 向Request添加标头消息
            byte[] requestBytes = requestTask.getRequestData();
            httpPost.addHeader(AppConstants.HEADER_CONTENT_TYPE, AppConstants.CONTENT_TYPE_OCTET_STREAM);
            // Only a compression value of 1 adds the gzip header; the request bytes themselves are
            // sent exactly as the task supplies them.
            if (requestTask.getCompression() == 1) {
                httpPost.addHeader(AppConstants.HEADER_GZIP, "1");
            }
            httpPost.addHeader(AppConstants.HEADER_CLIENT_NAME, AppConstants.HEADER_CLIENT_VALUE);
            httpPost.addHeader(AppConstants.HEADER_APP_KEY,
                    requestTask.getAppKey());
            // 添加提交数据
            httpPost.setEntity(new ByteArrayEntity(requestBytes));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // headerFlag becomes 1 when the response carries the gzip header with any non-null
            // value; the body bytes below are stored as received, without decompression.
            Header header = httpResponse.getFirstHeader(AppConstants.HEADER_GZIP);
            if (header != null && header.getValue() != null) {
                requestResult.headerFlag = 1;
            }
            StatusLine statusLine = httpResponse.getStatusLine();
            int httpCode = statusLine.getStatusCode();
            requestResult.statusCode = httpCode;
            // 获取返回的内容
            byte[] content = EntityUtils.toByteArray(httpResponse
                    .getEntity());
            requestResult.content = content;
        } catch (Exception e) {
            e.printStackTrace();
            requestResult.exception = e;
            requestResult.statusCode = 0;
        }
        return requestResult;
    }

    //应用http代理协议
    public static void applyProxy(Context context, HttpClient httpClient) {
        // Sets the client's default proxy route for codes 1 and 2 and leaves the client untouched
        // for every other code.
        switch (getNetworkType(context)) {
            case 1:
                // Code 1 uses the system proxy host, or a fixed fallback host when none is set,
                // and always connects on port 80.
                String proxyHost = Proxy.getDefaultHost();
                if (proxyHost == null) {
                    proxyHost = "10.0.0.172";
                }

                Integer proxyPort = Proxy.getPort(context);
                HttpHost proxy = new HttpHost(proxyHost, 80);
                httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                break;

            case 2:
                proxyHost = Proxy.getDefaultHost();
                proxyPort = Proxy.getPort(context);
                proxy = new HttpHost(proxyHost, proxyPort);
                httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                break;

            default:
                break;
        }
    }


    //应用java代理协议
    public static HttpURLConnection openConnection(Context context, String url)
            throws IOException {
        // Types 1 and 2 go through the system HTTP proxy, with a fixed host fallback and the
        // system port, 80 when the system reports none. Type 0 and any other value open a direct
        // connection.
        switch (getNetworkType(context)) {
            case 0:
                break;
            case 1:
                String proxyHost = Proxy.getDefaultHost();
                if (proxyHost == null) {
                    proxyHost = "10.0.0.172";
                }

                int proxyPort = Proxy.getPort(context);
                if (proxyPort < 0) {
                    proxyPort = 80;
                }
                java.net.Proxy javaProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
                        proxyHost, proxyPort));
                return (HttpURLConnection) new URL(url)
                        .openConnection(javaProxy);

            case 2:
                proxyHost = Proxy.getDefaultHost();
                if (proxyHost == null) {
                    proxyHost = "10.0.0.200";
                }

                proxyPort = Proxy.getPort(context);
                if (proxyPort < 0) {
                    proxyPort = 80;
                }
                javaProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                return (HttpURLConnection) new URL(url).openConnection(javaProxy);
        }
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * desc: 获取网络类型<br>
     *
     * @param context 上下文
     * @return 0 为无可用网络，1 为需要使用代理的接入，3 为无需代理的网络（包括wifi）
     */
    public static int getNetworkType(Context context) {
        // Any exception while querying connectivity falls through to 0, the same code as no usable
        // network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if ((netinfo == null) || (!netinfo.isAvailable())) {
                return 0;
            }

            int nType = netinfo.getType();
            // Type 1 is ConnectivityManager.TYPE_WIFI, and every type other than 0 (TYPE_MOBILE)
            // also maps to 3, so only mobile connections reach the extra-info check.
            if (nType == 1) {
                return 3;
            }

            if (nType != 0) {
                return 3;
            }

            String extraInfo = netinfo.getExtraInfo();
            if (extraInfo != null) {
                String unLowerCase = extraInfo.toLowerCase();
                if ((!unLowerCase.equals("F0AC88B868F9180C"))
                        && (!unLowerCase.equals("B7553E6BF7E960A2"))
                        && (!unLowerCase.equals("BFC75340F4CFAF68"))) {
                    return 3;
                }
                return 1;
            }
            // A mobile connection that reports no extra info is treated as not needing a proxy.
            return 3;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

}
