package com.lorvilix.view;

import android.content.Context;
import android.view.ViewGroup;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.model.ad.node.RootNode;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Banner ad manager. One shared instance is kept in the base class registry under slot 2, which
 * matches getAdType.
 */
public class BannerBusinssDirector extends
		BaseAdManager<BannerAdInfo> {
	private final String logTag = BannerBusinssDirector.class.getSimpleName();
	private BaseBannerView bannerView;
	/**
	 * Returns the registered instance or creates and registers one. It is synchronized so
	 * concurrent callers never register two instances.
	 */
	public synchronized static BannerBusinssDirector getInstance() {
		BannerBusinssDirector instance = (BannerBusinssDirector) getInstance(2);
		if (instance == null) {
			instance = new BannerBusinssDirector();
			register(2, instance);
		}
		return instance;
	}

	@Override
	public int init(Context context, String appId) {
		return super.init(context, appId);
	}

	public void show(ViewGroup rootContainer, FwRecevieAdListener listener) {
		if (rootContainer == null) {
			throw new NullPointerException(
					"Passed the parent view is null, please check passed in the parent view");
		}
		if (getContext() == null) {
			throw new NullPointerException(
					"Please set the parent in the view of time, first initialization, and ensure that the context is not null");
		}

		// A new banner view is built on every call, and the previous one is released. Existing
		// children of the container are removed first, so only this banner remains.
		if (bannerView != null) {
			bannerView.release();
		}
		bannerView = new BaseBannerView(getContext(), rootContainer, listener);
		rootContainer.removeAllViews();
		rootContainer.addView(bannerView);
		setReady(true);
	}

	@Override
	public int saveState() {
		// Stops the hide timer and clears the banner's views before the base state is saved.
		if (bannerView != null) {
			bannerView.release();
		}
		return super.saveState();
	}


	@Override
	public int getAdType() {
		return 2;
	}


	@Override
	public Type getResponseType() {
		return new BannerTypeToken(this).getType();
	}

	@Override
	public TypeToken<RootNode<BannerAdInfo>> getTypeToken() {
		return new BannerRootTypeToken(this);
	}
}
