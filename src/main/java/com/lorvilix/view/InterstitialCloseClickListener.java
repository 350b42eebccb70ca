/*
 * Click listener that closes the interstitial through FwInterstitialManager, whichever view is
 * clicked.
 */
package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

class InterstitialCloseClickListener implements OnClickListener {
	
	final InterstitialView view;
	
	InterstitialCloseClickListener(final InterstitialView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FwInterstitialManager.close();
	}

}
