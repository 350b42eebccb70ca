/*
 * Builds a full-screen FrameLayout that holds a new InterstitialView, and scales that view in over
 * half a second. getContainer and getInterstitialView return null until show has run. pause and
 * resume pass through only when a view exists.
 */
package com.lorvilix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * InterstitialContainer is a container for InterstitialView.
 */
public class InterstitialContainer {

	// Animation duration
	private final int animationDuration = 500;

	private InterstitialView interstitialView;
	private FrameLayout container;

	public void show(Context context, int width, int height) {

		FrameLayout.LayoutParams lp;

		container = new FrameLayout(context);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);

		lp.gravity = Gravity.CENTER;

		interstitialView = new InterstitialView(context, container);
		// Add view
		container.addView(interstitialView);

		// Scales both axes from 0 to 1 about the top-left corner, the default pivot. fillAfter
		// keeps the view at its final full size.
		ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1);
		sa.setFillAfter(true);
		sa.setDuration(animationDuration);
		interstitialView.startAnimation(sa);

	}

	public View getContainer() {
		return container;
	}

	public View getInterstitialView() {
		return interstitialView;
	}

	public void pause() {
		if (interstitialView != null) {
			interstitialView.pause();
		}
	}

	/**
	 * The counterpart of pause for the activity's resume; it only schedules the auto-hide again.
	 */
	public void resume() {
		if (interstitialView != null) {
			interstitialView.scheduleAutoHide();
		}
	}

}
