/*
 * Click listener that hides the given interstitial view's content through setContentVisible(false)
 * on every click.
 */
package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

class InterstitialReloadClickListener implements OnClickListener {
	
	final InterstitialView view;
	
	InterstitialReloadClickListener(final InterstitialView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.setContentVisible(false);
	}

}
