/*
 * Reports a click on the current ad to the director only when an ad is set and AdSwitchProvider's
 * fullscreen-down switch for it is on.
 */
package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorvilix.common.AdSwitchProvider;

class PlaqueClickListener implements OnClickListener{
	
	final InterstitialView view;
	PlaqueClickListener(InterstitialView view){
		this.view = view;
	}
	@Override
	public void onClick(View v) {
        if(view.getCurrentAd() != null && AdSwitchProvider.selectSwitches(view.getContext(), view.getCurrentAd()).getFullscreenDown().isOn()){
        	view.director.reportAdClick(view.getCurrentAd());
        }
	}

}
