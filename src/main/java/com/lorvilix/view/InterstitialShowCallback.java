package com.lorvilix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.view.callback.PlaqueCallback;

/**
 * Starts IA with show style 1 once the ad's image is ready. Without an image, on error or on
 * close, nothing is started.
 */
class InterstitialShowCallback implements PlaqueCallback {

    final InterstitialBusinssDirector director;
    final int showStyle;

    InterstitialShowCallback(InterstitialBusinssDirector director) {
        this(director, 1);
    }

    InterstitialShowCallback(InterstitialBusinssDirector director, int showStyle) {
        this.director = director;
        this.showStyle = showStyle;
    }

    @Override
    public void onAdStart(RequestResult request) {
    }

    @Override
    public void onAdError(RequestResult request) {
    }

    @Override
    public void onAdClose(TableplaqueAdInfo ad) {
    }

    @Override
    public void onAdImageReady(RequestResult request, TableplaqueAdInfo adInfo, Drawable drawable) {
        Context context = director.getContext();
        // The intent is null before init and after saveState.
        if (drawable == null || context == null || director.intent == null) {
            return;
        }
        // A copy, so the flags and extra do not pile up on the director's shared intent.
        Intent intent = new Intent(director.intent);
        intent.putExtra(AppConstants.EXTRA_SHOW_STYLE, showStyle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
