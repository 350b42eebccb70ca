/*
 * Download-button listener that reports a click on the owner's adInfo to the director singleton,
 * reading the ad at click time rather than at creation.
 */
package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

class InterstitialDirectorClickListener implements OnClickListener {

	final InterstitialContentView owner;

	InterstitialDirectorClickListener(final InterstitialContentView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		InterstitialBusinssDirector.getInstance().reportAdClick(owner.adInfo);
	}

}
