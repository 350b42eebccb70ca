/*
 * Receives the image loaded for one ad. It passes the drawable to the loader's PlaqueCallback
 * together with the request result and ad info captured at construction.
 */
package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.common.image.ImageLoadCallback;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;

    class ImageLoadedCallback implements ImageLoadCallback{

        final InterstitialLoader parent;
        final RequestResult request;
        final TableplaqueAdInfo adInfo;
                ImageLoadedCallback(InterstitialLoader parent, RequestResult request, TableplaqueAdInfo adInfo){
            this.parent = parent;
            this.request = request;
            this.adInfo = adInfo;
        }

        @Override
        public void onImageLoaded(Drawable drawable, String key) {
            // A null context means the director no longer has a host, so the image is dropped and
            // no callback fires.
            if (parent.director.getContext() == null){
                return;
            }

            parent.listener.onAdImageReady(request, adInfo, drawable);
        }
    }
