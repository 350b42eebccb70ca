/*
 * Record of a failed request's ad type, URL and body node; the node is stored as given, not
 * copied.
 */
package com.lorvilix.model;

import com.lorvilix.model.ad.node.RootNode;

/**
 * 发送失败的请求
 */
public class RequestCache {
    public int adType;
    public String url;
    public RootNode data;

    public RequestCache(int adType, String url, RootNode data) {
        this.adType = adType;
        this.url = url;
        this.data = data;
    }
}
