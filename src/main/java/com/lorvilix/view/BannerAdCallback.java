package com.lorvilix.view;

import android.text.TextUtils;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.DeviceInfo;
import com.lorvilix.common.keys.LogPrefixes;
import com.lorvilix.common.image.ImageLoader;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ScreenSize;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.model.ad.node.RootNode;

class BannerAdCallback implements RequestCallback {
	
	final BaseBannerView bannerView;
	
	BannerAdCallback(final BaseBannerView bannerView) {
		this.bannerView = bannerView;
	}
	
	@Override
	public void onRequestResult(RequestResult requestResult,
			RootNode<?> clientRequest, RootNode<?> adNode) {
		// Without a context no image can be loaded, so failure is reported at once.
		if (bannerView.getContext() == null) {
			bannerView.notifyFailed();
			return;
		}

		if (!requestResult.cached) {
			// 如果重新加载则重置失败次数
			bannerView.failCount = 0;
		}
		if (bannerView.director.isEmptyAd(adNode)) {
			// 判断广告是否为空
			bannerView.notifyFailed();
			return;
		}
		bannerView.adList = BaseAdManager.getAdList(
				bannerView.director.cacheStore, bannerView.director
						.getAdType());

		// Only the first ad in the result is used.
		BannerAdInfo bannerAd = (BannerAdInfo) adNode.getAd()
				.getAdList().get(0);
		// An ad with no banner image is removed from the cache, and the next ad is loaded in its
		// place. A fresh list that could not be cached would only come back with the same ad, so
		// failure is reported instead.
		if (TextUtils.isEmpty(bannerAd.getBannerImg())) {
			bannerView.director.removeCachedAd(bannerAd.getAdId());
			if (!requestResult.cached && bannerView.adList == null) {
				bannerView.notifyFailed();
			} else {
				bannerView.loadAd();
			}
		} else {
			ScreenSize sz = DeviceInfo
					.getScreenSize(bannerView.getContext());
			// The screen size is passed as "width*height", for example "1080*1920". Element 1 of
			// the result is used as the image URL.
			String imageUrl = ImageUtils
					.pickClosestSize(
							sz.getScreenWidth() + "*"
									+ sz.getScreenHeight(),
							bannerAd.getBannerImg())[1];
			String path = bannerView.director.getResourceAddress();
			// The image is stored under the director's resource path with a file name derived from
			// the URL. Display continues in BannerImageCallback.
			ImageLoader.getInstance().loadImage(
					bannerView.getContext(),
					path,
					LogPrefixes.toFileName(imageUrl),
					new BannerImageCallback(this, bannerAd));
		}
	}

}
