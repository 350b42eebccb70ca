/*
 * Mutable state for one request as it passes through the handlers. Each handler reads and
 * overwrites its fields in turn: the request node and JSON, the raw request and reply bytes, the
 * status, the encoding flags and the parsed reply node. One constructor takes everything from an
 * ad manager; the other has no manager and picks a cache slot and source type itself. The fields
 * are not synchronized; ResultDispatchRunnable locks on the task itself when calling back.
 */
package com.lorvilix.dispatch.handler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.cache.JsonCache;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.node.RootNode;

public class RequestTask {

    private String requestJson;
    /**
     * decompress fills this for uncompressed replies, and parseResponse then overwrites it with
     * the decoded reply, or with null when the status is not 200 or the body is empty.
     */
    private String responseJson;
    private RootNode<?> requestNode;
    /**
     * Null when the reply was not a success or could not be parsed; handlers check it before using
     * settings or executions.
     */
    private RootNode<?> responseNode;
    private Context context;
    private Handler handler;
    private RequestCallback callback;
    //缓存
    private JsonCache storage;
    //网址
    private String url;
    /**
     * Holds the HTTP status from the last send or retry; 200 is forced for cached tasks.
     */
    private int statusCode;
    private long elapsedTime;
    //是否采用缓存cache 数据
    private boolean cached = false;
    //当前请求是否已经中断
    private boolean terminated = false;
    /**
     * Selects the cache slot, the default ad type and, without a manager, the Gson target type; 0
     * means unspecified in the manager-less constructor.
     */
    private int sourceType;
    private Gson gson;
    //管理对象
    private BaseAdManager<?> manager;
    public String getRequestJson() {
        return requestJson;
    }
    //请求内容
    private byte[] requestData;
    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }
    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    //是否先返回本地广告数据
    private boolean cacheFirst;
    //返回内容是否经过gzip压缩
    //1 表示已压缩
    private int encoding;

    //对请求报文执行压缩
    private int compression;

    //接口返回的内容
    private byte[] responseData;


    /**
     * Set by buildRequest from the device node that was actually sent.
     */
    private String appKey;

    /**
     * The callback is posted to handler only when this is true and a handler is set; otherwise it
     * runs on the calling thread.
     */
    private boolean async;

    /**
     * manager must be non-null, because the context, source type and cache are all read from it.
     */
    public RequestTask(BaseAdManager<?> manager, String url, RootNode<?> requestNode) {
        setManager(manager);
        // Context, source type and storage are read from the manager once here, so later
        // reassignments on the manager do not reach this task.
        setContext(manager.getContext());
        setSourceType(manager.getAdType());
        setStorage(manager.cacheStore);
        setUrl(url);
        setRequestNode(requestNode);
        setGson(new Gson());
    }
    /**
     * manager stays null here. RootNodeProcessor then reads user info and append data from storage
     * instead of a manager.
     */
    public RequestTask(Context context,int sourceType,String url,RootNode<?> requestNode){
        setContext(context);
        setSourceType(sourceType);
        // Source type 0 starts a search over slot types in the order 1, 3, 2, 4: if slot 1 has no
        // stored appKey but slot 3 does, the task takes type 3 and slot 3's cache.
        if(getSourceType()==0){
            //未指定类型时，使用第一个已配置appKey的类型的缓存
            int[]types={1, 3, 2, 4};
            for(int i=0;i<types.length;i++){
                JsonCache cache=BaseAdManager.getCacheForSlot(context,types[i]);
                UserInfo info=BaseAdManager.loadUserInfo(cache);
                // A slot counts only if its stored user info exists and has a non-empty appKey.
                if(info!=null&&!TextUtils.isEmpty(info.appKey)){
                      setStorage(BaseAdManager.getCacheForSlot(context,types[i]));
                      setSourceType(types[i]);
                      break;
                }
            }
            // If no type has an appKey, the type falls back to 1 and its cache.
            if(getSourceType()==0){
                setSourceType(1);
                setStorage(BaseAdManager.getCacheForSlot(context,1));
            }
        }else{
            // An explicit type uses its own slot's cache, with no appKey check.
            setStorage(BaseAdManager.getCacheForSlot(context,sourceType));
        }


        setUrl(url);
        setRequestNode(requestNode);
        setGson(new Gson());
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public BaseAdManager<?> getManager() {
        return manager;
    }
    public void setManager(BaseAdManager<?> manager) {
        this.manager = manager;
    }
    public RequestCallback getCallback() {
        return callback;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public RootNode<?> getRequestNode() {
        return requestNode;
    }

    public void setRequestNode(RootNode<?> requestNode) {
        this.requestNode = requestNode;
    }

    public RootNode<?> getResponseNode() {
        return responseNode;
    }

    public void setResponseNode(RootNode<?> responseNode) {
        this.responseNode = responseNode;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public JsonCache getStorage() {
        return storage;
    }

    public void setStorage(JsonCache storage) {
        this.storage = storage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }


    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public byte[] getRequestData() {
        return requestData;
    }

    public void setRequestData(byte[] requestData) {
        this.requestData = requestData;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public boolean isCacheFirst() {
        return cacheFirst;
    }

    public void setCacheFirst(boolean cacheFirst) {
        this.cacheFirst = cacheFirst;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
