package com.lorvilix.dispatch.handler;

/**
 * Snapshot of a finished request handed to RequestCallback. Its fields are copied from RequestTask
 * after parsing.
 */
public class RequestResult {

    //http状态码
    public int statusCode;

    //是否从缓存读取
    //true , 缓存读取, false 服务器返回
    public boolean cached;

    //是否先返回本地广告数据
    public boolean cacheFirst = false;

}
