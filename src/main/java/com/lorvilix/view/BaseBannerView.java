/*
 * Shows one banner ad at a time inside a container that the banner director passes in. loadAd asks
 * the shared director for an ad through a BannerAdCallback, and showAd displays the returned image
 * sized to the shorter screen side, plays a random entry animation, reports the show and posts a
 * HideTask after the ad's show time. The enabled flag and one lazily built Handler and HideTask
 * are shared by loading, visibility changes, clicks and release. Tapping the image either triggers
 * the download button at once or reveals an overlay that holds that button.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.AdSwitchProvider;
import com.lorvilix.common.AnimationFactory;
import com.lorvilix.common.DeviceInfo;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.ScreenSize;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.model.ad.node.RootNode;

import java.util.List;
import java.util.Random;

/**
 * Loads an ad image, sizes it to the shorter screen side, and loads the next ad after its show
 * time.
 */
public class BaseBannerView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Holds the current ad image and the click overlay. It is cleared before each new ad and set
	 * to null by release.
	 */
	RelativeLayout container;
	private LinearLayout clickArea;
	List<AdInfo>adList;
	/**
	 * Counts ads whose image came back null. loadAd compares it with the cached list size to
	 * decide when to stop requesting.
	 */
	int failCount;
	BannerBusinssDirector director;
	private BannerAdInfo adInfo;
	private ViewGroup parentView;
	
	private final String logTag=BaseBannerView.class.getSimpleName();
	/**
	 * These ids let onClick tell the image, the overlay and the button apart. DMCustomView
	 * forwards setId to its inner Button, so findViewById(buttonId) finds that Button.
	 */
	private final int imageId=32124;
	private final int clickAreaId=32125;
	private final int buttonId=32126;
	private Handler handler;
	private Runnable hideTask;
	/**
	 * Set to false when the view is hidden, released or clicked, or when it shows without a
	 * parent. While it is false, loadAd only reports failure.
	 */
	private boolean enabled = true;
	private FwRecevieAdListener listener;
	/**
	 * Builds the views and starts the first ad request during construction.
	 */
	public BaseBannerView(Context context, ViewGroup parent,FwRecevieAdListener listener) {
		super(context);
		this.parentView=parent;
		this.listener=listener;
		initView();
	}
	private void initView() {
		if(getContext()==null) {
			return;
		}
		director=BannerBusinssDirector.getInstance();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.RIGHT);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		container=new RelativeLayout(getContext());
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		container.setGravity(Gravity.CENTER);
		addView(container);
		
		clickArea = new LinearLayout(getContext());
		clickArea.setGravity(Gravity.CENTER);
		clickArea.setId(clickAreaId);
		clickArea.setOnClickListener(this);
		
		clickArea.setVisibility(View.INVISIBLE);
		
		DMCustomView downloadButton = new DMCustomView(getContext());
		downloadButton.setImages(AppStrings.BUTTON_NORMAL_IMAGE, AppStrings.BUTTON_PRESSED_IMAGE);
		
		// The button is 80 by 30 dp, converted to pixels for its outer layout. DMCustomView then
		// sizes the inner Button from its asset image.
		int width=ImageUtils.dpToPx(getContext().getApplicationContext(),80.0F);
		int height=ImageUtils.dpToPx(getContext().getApplicationContext(), 30.0F);
		
		downloadButton.setLayoutParams(new LayoutParams(width,height));
		downloadButton.setId(buttonId);
		downloadButton.setOnClickListener(this);
		clickArea.addView(downloadButton);
	
		loadAd();
	}
	final synchronized void loadAd() {
		if (!enabled) {
			notifyFailed();
			return;
		}
		adList = BaseAdManager.getAdList(director.cacheStore, director.getAdType());
		// every cached ad has failed to load its image
		if (adList != null && failCount > adList.size()) {
			notifyFailed();
			return;
		}
		RootNode<BannerAdInfo> rootNode = director.createAdRootNode(director.getLastAdId());
		director.requestAd(AppConstants.ACTION_LOAD_AD, rootNode,
				new BannerAdCallback(this));
	}
	
	/**
	 * A null image counts as a failure and starts another request through loadAd, so repeated
	 * failures loop until the failCount check in loadAd stops them.
	 */
	void showAd(BannerAdInfo ad, Drawable adImage) {
		if (adImage == null) {
			failCount += 1;
			loadAd();
			return;
		}
		// An ad with the same id as the one on screen is ignored, so it is not animated or
		// reported twice.
		if(adInfo!=null&&adInfo.getAdId()==ad.getAdId()){
			return;
		}
		if (parentView != null) {
			int visibility = parentView.getVisibility();
			// While the parent is hidden or unfocused, nothing is shown and the hide timer is
			// rearmed instead. The delay still uses the previous adInfo, or 5000 ms when none has
			// been shown.
			if (visibility == View.GONE || visibility == View.INVISIBLE||!parentView.hasWindowFocus()||!parentView.isShown()) {
				scheduleHide();
				return;
			}
		}else{
			// Without a parent the ad is shown once, but loading is disabled and no hide is
			// scheduled.
			enabled = false;
			cancelHide();
		}
		adInfo = ad;
		container.removeAllViews();
		ImageView imageView = new ImageView(getContext());
		imageView.setId(imageId);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(this);
		container.addView(imageView);
		imageView.setImageDrawable(adImage);
		// Both sides go through the same dpToPx, so the ratio is close to intrinsic width over
		// height. For example, a 640x100 image gives 6.4, and on a 1080x1920 screen width is 1080
		// and height is (int)(1080/6.4) = 168.
		float aspectRatio = (float) ImageUtils.dpToPx(getContext(),
				adImage.getIntrinsicWidth())
				/ ImageUtils.dpToPx(getContext(),
						adImage.getIntrinsicHeight());
		ScreenSize ss=DeviceInfo.getScreenSize(getContext());
		int width=ss.getScreenWidth()<ss.getScreenHeight()?ss.getScreenWidth():ss.getScreenHeight();
		int height=(int) (width/aspectRatio);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(width,height));

		// The overlay gets the image's size so that it covers the image exactly.
		clickArea.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
		playAnimation(adInfo,imageView,width,height);
		// The overlay is added after the image, so it draws above it.
		container.addView(clickArea);
		if (imageView != null) {
			notifySuccess(width,height);
		}
		director.reportAdShow(adInfo);
		
		scheduleHide();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != View.GONE && visibility != View.INVISIBLE) {
			if (visibility == View.VISIBLE && adInfo != null) {
				scheduleHide();
			}
		} else {
			enabled = false;
			cancelHide();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Only a window that becomes VISIBLE with an ad already shown turns loading back on.
		// INVISIBLE changes nothing.
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.GONE) {
			enabled = false;
			cancelHide();
		} else if (visibility == View.VISIBLE && adInfo != null) {
			enabled = true;
			scheduleHide();
		}
	}
	/**
	 * The show time is taken as seconds, so a showTime of 8 gives 8000 ms. A missing ad or show
	 * time gives 5000 ms.
	 */
	private long getDelay(BannerAdInfo ad) {
		long delay = 5000;
		if (ad != null && ad.getShowTime() != null) {
			delay = ad.getShowTime()*1000;
		}
		return delay;
	}
	/**
	 * One HideTask instance per view lets removeCallbacks cancel exactly the task that was posted.
	 */
	private synchronized Runnable getHideTask(){
		if(hideTask==null){
			hideTask=new HideTask(this);
		}
		return hideTask;
	}
	private synchronized Handler getHideHandler(){
		if(handler==null){
			// The no-argument Handler binds to the Looper of the thread making the first call.
			handler=new Handler();
		}
		return handler;
	}
	private void scheduleHide(){
		// The lock is on the class, so it is shared by all banner views. Cancelling first keeps at
		// most one pending hide per view.
		synchronized (BaseBannerView.class) {
			cancelHide();
			if(getHideHandler()!=null){
				getHideHandler().postDelayed(getHideTask(), getDelay(adInfo));
			}
		}
	}
	private void cancelHide(){
		synchronized (BaseBannerView.class) {
			if(getHideHandler()!=null){
				getHideHandler().removeCallbacks(getHideTask());
			}
		}
	}
	public void release() {
		enabled=false;
		cancelHide();
		if(handler!=null){
			handler.removeCallbacks(hideTask);
		}
		// Clearing these means a later schedule builds a fresh Handler and HideTask.
		handler=null;
		hideTask=null;
		if(container!=null){
			container.removeAllViews();
			container=null;
		}
	}
	
	private void playAnimation(BannerAdInfo ad,View adView, int width, int height){
		int MaxAnimalTypeCount=3;
		// The style caps the animation choice, since nextInt(n) picks 0..n-1. Style 1 always gives
		// case 0, values above 3 act as 3, and 0 or less is ignored like a missing style.
		if (ad.getShowStyle() != null && ad.getShowStyle().intValue() > 0) {
			MaxAnimalTypeCount = ad.getShowStyle().intValue() > MaxAnimalTypeCount ? MaxAnimalTypeCount
					: ad.getShowStyle().intValue();
		}
		// AnimationSet(true) shares one interpolator. The duration set on it applies to the child
		// animation, and fillAfter keeps the final frame.
		int animationType = new Random().nextInt(MaxAnimalTypeCount);
		AnimationSet set = new AnimationSet(true);
		switch(animationType){
		case 0:
			set.addAnimation(AnimationFactory.createAnimation());
			break;
		case 1:
			set.addAnimation(AnimationFactory.createAlternateAnimation());
			break;
		case 2:
			set.addAnimation(new ScaleAnimation(0f,1f,0f,1f));
			break;
		}
		set.setFillAfter(true);
		set.setDuration(1000);
		adView.startAnimation(set);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case imageId:
			enabled = false;
			cancelHide();
			// The && binds tighter than ||, so kind 1 alone is enough to skip the overlay and
			// click the download button directly.
			if (adInfo.getWifiSwitches() != null && AdSwitchProvider.selectSwitches(director.getContext(), adInfo).getClickDown().isOn()||adInfo.getKind()==1) {
				findViewById(buttonId).performClick();
			} else {
				clickArea.setVisibility(View.VISIBLE);
			}
			break;
		case clickAreaId:
			// Tapping the overlay hides it and rearms the hide timer, but enabled stays false from
			// the image tap.
			scheduleHide();
			clickArea.setVisibility(View.INVISIBLE);
			break;
		case buttonId:
			// The button first clicks the overlay, which hides it and reschedules the hide, and
			// only then reports the click.
			findViewById(clickAreaId).performClick();
			director.reportAdClick(adInfo);
			break;
		}
	}

	final void notifyFailed() {
		if (listener != null) {
			listener.onFailedToRecevieAd();
		}
	}

	private void notifySuccess(int width,int height) {
		if (listener != null) {
			listener.onSucessedRecevieAd(width,height);
		}
	}
}
