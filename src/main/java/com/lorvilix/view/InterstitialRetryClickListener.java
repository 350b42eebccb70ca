package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * A click reports the ad currently shown as clicked, through the director.
 */
class InterstitialRetryClickListener implements OnClickListener {
	
	final InterstitialView outerClass;
	
	InterstitialRetryClickListener(final InterstitialView pOuterClass) {
		this.outerClass = pOuterClass;
	}

	@Override
	public void onClick(View v) {
		outerClass.director.reportAdClick(outerClass.getCurrentAd());
	}

}
