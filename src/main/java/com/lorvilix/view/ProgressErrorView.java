/*
 * Builds a centred error screen with a two-line title, a retry text on a pressable background and
 * a spinning loading image. It switches between showing the text and showing the spinner.
 * buildView must run first, because every other method uses the views it creates. Clicks on the
 * retry text go to the listener kept in ClickTarget.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.common.image.StateDrawableFactory;

public class ProgressErrorView extends ClickTarget {

	private Context context;

	private TextView titleView;

	private TextView subtitleView;

	private Button loadingButton;

	private RotateAnimation rotateAnimation;

	public ProgressErrorView(Context context) {
		this.context = context;
	}

	public View buildView() {
		RelativeLayout parentView = new RelativeLayout(context);
		titleView = new TextView(context);
		titleView.setId(124);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.setMargins(0, ImageUtils.dpToPx(context, 60), 0, 0);
		titleView.setText(AppStrings.TITLE_LINE_1 + "\n" + AppStrings.TITLE_LINE_2);
		titleView.setTextSize(24);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.rgb(0x5d, 0x4f, 0x3d));
		subtitleView = new TextView(context);
		subtitleView.setId(1234);
		subtitleView.setBackgroundDrawable(StateDrawableFactory.createStateDrawable(context, AppStrings.BUTTON_NORMAL,
				AppStrings.BUTTON_PRESSED, null, null));
		// The retry text is 213 by 40 dp and sits in the centre of the parent both ways.
		LayoutParams subtitleParams = new LayoutParams(ImageUtils.dpToPx(context, 213), ImageUtils.dpToPx(context, 40));
		subtitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		subtitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		subtitleView.setText(AppStrings.RETRY_TEXT);
		subtitleView.setGravity(Gravity.CENTER);
		subtitleView.setTextSize(18);
		subtitleView.setTextColor(Color.WHITE);
		subtitleView.setSingleLine();
		subtitleView.setOnClickListener(new ProgressErrorClickListener(this));
		loadingButton = new Button(context);
		// This size and the top margin below are raw pixels, not dp, so the spinner takes up less
		// of the screen on denser displays.
		LayoutParams loadingParams = new LayoutParams(80, 80);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingParams.setMargins(0, 100, 0, 0);
		loadingButton.setBackgroundDrawable(AssetImages.loadAssetDrawable(context, AppStrings.LOADING_BUTTON_IMAGE));
		// Ten full turns (3600 degrees) about the view's centre every 5 seconds, that is 720
		// degrees per second, repeated without end.
		rotateAnimation = new RotateAnimation(0, 3600, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		parentView.addView(titleView, titleParams);
		parentView.addView(subtitleView, subtitleParams);
		parentView.addView(loadingButton, loadingParams);
		return parentView;
	}

	/**
	 * Replaces the two-line title set in buildView.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setSubtitleVisibility(int visibility) {
		subtitleView.setVisibility(visibility);
	}

	/**
	 * Hides the title and the retry text and starts the spin; buildView must have run.
	 */
	public void showLoading() {
		titleView.setVisibility(View.GONE);
		subtitleView.setVisibility(View.GONE);
		loadingButton.setVisibility(View.VISIBLE);
		loadingButton.startAnimation(rotateAnimation);
	}

	public void showContent() {
		// The spin is stopped before the image is hidden, and it restarts on the next showLoading.
		loadingButton.clearAnimation();
		loadingButton.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		subtitleView.setVisibility(View.VISIBLE);
	}
}
