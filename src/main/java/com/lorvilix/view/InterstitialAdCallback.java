package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.NodeBuilder;
import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.view.callback.PlaqueCallback;

import java.util.List;

/**
 * Receives interstitial load events and updates the owning InterstitialView's ad list, flipper and
 * show counter.
 */
class InterstitialAdCallback implements PlaqueCallback {
	
	final InterstitialView outerClass;
	
	InterstitialAdCallback(final InterstitialView pOuterClass) {
		this.outerClass = pOuterClass;
	}

	@Override
	public void onAdStart(RequestResult requestResult) {
		// A fresh result restarts the show counter, while cached results keep counting.
		if (!requestResult.cached) {
			outerClass.adShowCount = 0;
		}
		outerClass.adList = (List) outerClass.dataLoader.get(AppConstants.AD_LIST_KEY + 1, NodeBuilder.getResponseType(outerClass.director.getAdType()));
	}

	@Override
	public void onAdImageReady(RequestResult requestResult, TableplaqueAdInfo data, Drawable drawable) {
		// Image events are ignored until the flipper exists.
		if (outerClass.flipper != null) {
			if (outerClass.getFilterViewListener() != null) {
				outerClass.getFilterViewListener().setContentVisible(false);
			}
			// Only fresh results clear the flipper; cached results add to the views already there.
			if (!requestResult.cached) {
				outerClass.flipper.removeAllViews();
			}
			if (drawable != null) {
				outerClass.addAdView(data, drawable);
			} else {
				// An ad with no image is still counted. Auto-hide is cancelled, the ad's ID is
				// saved as the last ad, and loading restarts from that ID.
				outerClass.adShowCount++;
				outerClass.cancelAutoHide();
				outerClass.director.saveLastAdId(data.getAdId(), 1);
				outerClass.loadAd(outerClass.director.getLastAdId(1));
			}
		}
	}

	@Override
	public void onAdClose(TableplaqueAdInfo adInfo) {
		outerClass.loadAd(outerClass.director.getLastAdId(1));
	}

	@Override
	public void onAdError(RequestResult requestResult) {
		// On error the interstitial closes first, then the filter view's content is shown again.
		FwInterstitialManager.close();
		if (outerClass.getFilterViewListener() != null) {
			outerClass.getFilterViewListener().setContentVisible(true);
		}
	}

}
