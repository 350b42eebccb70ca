/*
 * Shows one interstitial ad image inside a RelativeLayout sized by init. init fetches the director
 * singleton, builds the layout and the image view, then asks the director for an ad with a
 * PlaqueAdListener bound to this object. Other classes in the package fill adInfo and call
 * showImage and addDownloadButton. The click-down switch of adInfo decides the click path: when it
 * is on, image clicks are reported; when it is off, a download button reports them.
 */
package com.lorvilix.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.lorvilix.common.AdSwitchProvider;
import com.lorvilix.common.AnimationFactory;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.view.callback.FilterViewListener;

public class InterstitialContentView implements OnClickListener {

	private final String TAG = InterstitialContentView.class.getSimpleName();

	/**
	 * 上下文对象
	 */
	private Context context;

	private RelativeLayout rootLayout;

	ImageView imageView;

	/**
	 * This Handler is bound to the thread that creates the object, so that thread must have a
	 * Looper.
	 */
	Handler handler = new Handler();

	Runnable hideRunnable = new PlaqueHost(this);

	/**
	 * 广告调度器
	 */
	InterstitialBusinssDirector director;

	private FilterViewListener callback;

	DMCustomView downloadButton;

	/**
	 * 广告数据
	 */
	TableplaqueAdInfo adInfo;

	/**
	 * Must run before any other method, since it sets the director, context and rootLayout that
	 * they read. width and height size the root only until showImage switches it to match its
	 * parent.
	 */
	public void init(Context context, int width, int height) {

		this.director = InterstitialBusinssDirector.getInstance();

		// Context
		this.context = context;

		rootLayout = new RelativeLayout(context);

		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(width, height);
		rootLayout.setLayoutParams(rootParams);

		// Image view
		imageView = new ImageView(context);
		imageView.setOnClickListener(this);
		this.rootLayout.addView(imageView);

		// The request is made last, so imageView is already assigned when a result arrives.
		requestAd();

	}

	/**
	 * The download button is added only while the click-down switch is off. With it on, clicks
	 * on the image are reported instead.
	 */
	final void addDownloadButton() {
		if (!isClickDownOn()) {
			downloadButton = new DMCustomView(context);
			downloadButton.setImages(AppStrings.DM_IMAGE_NORMAL, AppStrings.DM_IMAGE_PRESSED);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			p.bottomMargin = ImageUtils.dpToPx(context, 30);
			downloadButton.setLayoutParams(p);
			downloadButton.setOnClickListener(new InterstitialDirectorClickListener(this));
			rootLayout.addView(downloadButton);
		}
	}

	private boolean isClickDownOn() {
		// When adInfo or its getWifiSwitches() is null, the switch counts as off, so clicks go
		// through the download button.
		if (adInfo != null && adInfo.getWifiSwitches() != null) {
			if (AdSwitchProvider.selectSwitches(director.getContext(), adInfo).getClickDown().isOn()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 请求广告内容
	 */
	private void requestAd() {
		// Requests an ad from the director with the argument 2 and a listener that calls back into
		// this view.
		director.loadInterstitial(2, new PlaqueAdListener(this));
	}

	final void notifyCallback() {
		if (getCallback() != null) {
			getCallback().onNotify();
		}
	}

	/**
	 * 显示广告内容
	 * 
	 * @param drawable the ad image; rotated 90 degrees in landscape
	 */
	void showImage(Drawable drawable) {

		// The image fills the root, and the root now fills its FrameLayout parent, replacing the
		// fixed size set in init.
		RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(ps);

		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);

		imageView.setScaleType(ScaleType.FIT_XY);

		// In landscape the drawable is turned 90 degrees before FIT_XY stretches it over the view.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			drawable = ImageUtils.rotateDrawable(drawable, 90);
		}
		imageView.setImageDrawable(drawable);
		Animation animation = AnimationFactory.createAnimation();
		imageView.startAnimation(animation);

	}

	public View getView() {
		return rootLayout;
	}

	/**
	 * 取消自动隐藏
	 */
	public void cancelHide() {
		// Removes any pending hideRunnable so that the view is not hidden automatically.
		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}
	}

	public FilterViewListener getCallback() {
		return callback;
	}

	public void setCallback(FilterViewListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// 反馈点击事件
		if (isClickDownOn()) {
			// Reported only when click-down is on. Otherwise image clicks do nothing, and the
			// download button handles clicks.
			InterstitialBusinssDirector.getInstance().reportAdClick(adInfo);
		}
	}
}
