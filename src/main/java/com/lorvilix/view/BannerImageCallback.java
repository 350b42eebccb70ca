/*
 * Receives the loaded banner image and hands it, with the ad it belongs to, to the banner view
 * through the outer callback. If the view has lost its context or its container, failure is
 * reported instead of showing the ad.
 */
package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.common.image.ImageLoadCallback;
import com.lorvilix.model.ad.bean.BannerAdInfo;

class BannerImageCallback implements ImageLoadCallback {
	
	final BannerAdCallback outerCallback;
	
	final BannerAdInfo bannerInfo;
	
	BannerImageCallback(final BannerAdCallback bannerAdCallback, final BannerAdInfo bannerAdInfo) {
		outerCallback = bannerAdCallback;
		bannerInfo = bannerAdInfo;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url) {
		if (outerCallback.bannerView.getContext() == null || outerCallback.bannerView.container == null) {
			outerCallback.bannerView.notifyFailed();
			return;
		}
		outerCallback.bannerView.showAd(bannerInfo, drawable);
	}
	
}
