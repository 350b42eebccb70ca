/*
 * Turns a finished ad request into PlaqueCallback events. It always reports the start first. An
 * empty response then reports an error, and an ad without an image URL is removed from the cache
 * and reported as closed. Otherwise the image loads asynchronously, and ImageLoadedCallback ends
 * the chain with onAdImageReady.
 */
package com.lorvilix.view;

import android.text.TextUtils;

import com.lorvilix.common.image.ImageLoadCallback;
import com.lorvilix.common.image.ImageLoader;
import com.lorvilix.common.util.UrlResolver;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.view.callback.PlaqueCallback;

class InterstitialLoader implements RequestCallback {

    final InterstitialBusinssDirector director;
    final PlaqueCallback listener ;


    InterstitialLoader(InterstitialBusinssDirector director, PlaqueCallback listener) {
        this.director = director;
        this.listener = listener;
    }


    @Override
    public void onRequestResult(RequestResult result, RootNode<?> request, RootNode<?> response) {
        if (director.getContext() == null){
            return;
        }

        listener.onAdStart(result);
        if(director.isEmptyAd(response)) {
            listener.onAdError(result);
            return;
        }
        
        // Only the first ad in the list is used, and it is read only after isEmptyAd has rejected
        // the response.
        TableplaqueAdInfo tpAdInfo = (TableplaqueAdInfo)response.getAd().getAdList().get(0);
        String tpImgUrl;
        tpImgUrl = tpAdInfo.getTablePlaqueImg();

        if (TextUtils.isEmpty(tpImgUrl)) {
            director.removeCachedAd(tpAdInfo.getAdId().intValue());
            listener.onAdClose(tpAdInfo);
            return;
        }
        ImageLoadCallback callback = new ImageLoadedCallback(this, result, tpAdInfo);
        // The image URL is resolved through UrlResolver before loading, and the director's context
        // and resource address go along with it.
        ImageLoader.getInstance()
                .loadImage(director.getContext(), director.getResourceAddress(), UrlResolver.resolve(tpImgUrl), callback);
    }


}
