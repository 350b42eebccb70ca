/*
 * Reacts to each stage of an interstitial ad request for an InterstitialView. At start it
 * refreshes the cached ad list. When an image is ready it places it in the flipper, or skips an ad
 * that has no image. It reloads after a close, and closes the interstitial on error.
 */
package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.NodeBuilder;
import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.view.callback.PlaqueCallback;

import java.util.List;

class InterstitialAdCallback implements PlaqueCallback {
	
	final InterstitialView view;
	
	InterstitialAdCallback(final InterstitialView view) {
		this.view = view;
	}

	@Override
	public void onAdStart(RequestResult requestResult) {
		// A fresh result that did not come from the cache restarts the show count.
		if (!requestResult.cached) {
			view.adShowCount = 0;
		}
		view.adList = (List) view.cacheStore.get(AppConstants.AD_LIST_KEY + 1, NodeBuilder.getResponseType(view.director.getAdType()));
	}

	@Override
	public void onAdImageReady(RequestResult requestResult, TableplaqueAdInfo data, Drawable drawable) {
		if (view.flipper != null) {
			if (view.getFilterViewListener() != null) {
				view.getFilterViewListener().setContentVisible(false);
			}
			if (!requestResult.cached) {
				// Cached results add to the views already in the flipper, while a fresh result
				// replaces them.
				view.flipper.removeAllViews();
			}
			if (drawable != null) {
				view.addAdView(data, drawable);
			} else {
				// An ad without an image is counted, saved as the last ad id under 1, and loading
				// moves on from that id.
				view.adShowCount++;
				view.cancelAutoHide();
				view.director.saveLastAdId(data.getAdId(), 1);
				view.loadAd(view.director.getLastAdId(1));
			}
		}
	}

	@Override
	public void onAdClose(TableplaqueAdInfo adInfo) {
		view.loadAd(view.director.getLastAdId(1));
	}

	@Override
	public void onAdError(RequestResult requestResult) {
		FwInterstitialManager.close();
		// Content visibility is restored on error, because onAdImageReady hid it.
		if (view.getFilterViewListener() != null) {
			view.getFilterViewListener().setContentVisible(true);
		}
	}

}
