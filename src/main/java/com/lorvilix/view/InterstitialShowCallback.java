/*
 * Reacts to an interstitial's image load for one show style. A missing image marks the ad as the
 * last one shown and asks the director to load again with this same callback. A present image
 * starts IA through a copy of the director's intent. Because each retry reuses this object,
 * failedAdIds spans one whole chain of attempts and stops it once the next ad is one that already
 * failed. The director supplies the context, the cached ad list, the last-ad record and the
 * intent.
 */
package com.lorvilix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.lorvilix.NodeBuilder;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.view.callback.PlaqueCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts IA with the given show style once the ad's image is ready. An ad whose image does not
 * load is passed over for the next ad of the style; on error or on close, nothing is started.
 */
class InterstitialShowCallback implements PlaqueCallback {

    final InterstitialBusinssDirector director;
    final int showStyle;
    // Ads of this call whose image did not load: each is tried once, so the loading ends.
    final Set<Integer> failedAdIds = new HashSet<Integer>();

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
        // add returns false for an ad already in the set, so a second failure of the same ad skips
        // the retry and ends at the return below.
        if (drawable == null && failedAdIds.add(adInfo.getAdId())) {
            // As InterstitialAdCallback does: the ad counts as the last one of its style and
            // loading goes on from there, unless the next ad has already failed.
            List<?> ads = (List<?>) director.cacheStore.get(AppConstants.AD_LIST_KEY + showStyle,
                    NodeBuilder.getResponseType(director.getAdType()));
            // With cached ads 7, 8, 9 and ad 8 failing, next is 9. If 9 then fails, next wraps to
            // 7. If 7 fails, next is 8, which already failed, so no further load is asked for.
            AdInfo next = BaseAdManager.pickNextAd(director.cacheStore, ads, adInfo.getAdId());
            director.saveLastAdId(adInfo.getAdId(), showStyle);
            if (next != null && !failedAdIds.contains(next.getAdId())) {
                director.loadInterstitial(showStyle, this);
            }
        }
        // The intent is null before init and after saveState.
        if (drawable == null || context == null || director.intent == null) {
            return;
        }
        // A copy, so the flags and extra do not pile up on the director's shared intent.
        Intent intent = new Intent(director.intent);
        intent.putExtra(AppConstants.EXTRA_SHOW_STYLE, showStyle);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
