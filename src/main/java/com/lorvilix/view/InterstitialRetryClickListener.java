/*
 * Click listener that reports a click on the view's current ad through that view's director,
 * reading the ad at click time.
 */
package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

class InterstitialRetryClickListener implements OnClickListener {
	
	final InterstitialView view;
	
	InterstitialRetryClickListener(final InterstitialView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.director.reportAdClick(view.getCurrentAd());
	}

}
