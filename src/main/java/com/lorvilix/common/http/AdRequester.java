/*
 * Sends an ad request by POST through HttpHelper, with an ad type appended to the URL. The type
 * given to the constructor is used unless the request node carries its own.
 */
package com.lorvilix.common.http;

import android.content.Context;

import com.lorvilix.dispatch.handler.RequestTask;

public class AdRequester {

    private final String TAG = AdRequester.class.getSimpleName();
    private Context context;
    private int type;

    public AdRequester(Context context, int type) {
        this.setContext(context);
        this.setType(type);
    }

    public HttpResult sendAdRequest(String url1, String url2, RequestTask requestTask) {
        int adType = this.getType();
        // Each link of the chain is checked for null, so a task without a node, ad or ad type
        // keeps the constructor's type.
        if (requestTask.getRequestNode() != null && requestTask.getRequestNode().getAd() != null
                && requestTask.getRequestNode().getAd().getAdType() != null) {
            adType = requestTask.getRequestNode().getAd().getAdType();
        }
        // Plain concatenation with no separator added: with url1 "a/", url2 "t=" and adType 3, the
        // URL becomes "a/t=3".
        String url = url1 + url2 + adType;
        return HttpHelper.sendPost(this.getContext(), url, requestTask);
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
