package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Any click closes the interstitial through FwInterstitialManager, whichever view was tapped.
 */
class InterstitialCloseClickListener implements OnClickListener {
	
	final InterstitialView outerClass;
	
	InterstitialCloseClickListener(final InterstitialView pOuterClass) {
		this.outerClass = pOuterClass;
	}

	@Override
	public void onClick(View v) {
		FwInterstitialManager.close();
	}

}
