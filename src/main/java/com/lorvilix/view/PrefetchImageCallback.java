/*
 * Logs each prefetched URL as loaded or failed under the director's class name. The drawable is
 * neither kept nor shown, so a failure here changes nothing but the log.
 */
package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.common.Logger;
import com.lorvilix.common.image.ImageLoadCallback;

/**
 * Prefetching only warms the image cache, so the result is just logged.
 */
class PrefetchImageCallback implements ImageLoadCallback {

    final InterstitialBusinssDirector director;

    PrefetchImageCallback(InterstitialBusinssDirector director) {
        this.director = director;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String imageUrl) {
        Logger.log(director.getClass().getSimpleName(),
                "prefetch " + imageUrl + (drawable != null ? " loaded" : " failed"));
    }
}
