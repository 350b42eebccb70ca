/*
 * Handles the close-interstitial broadcast for an activity. When the activity has a holder, it
 * shrinks the interstitial view to zero scale over 500 ms, and ScaleEndListener cleans up and
 * finishes the activity afterwards. Without a holder, it cleans up and finishes at once.
 */
package com.lorvilix.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.animation.ScaleAnimation;

import com.lorvilix.config.AppConstants;

class CloseReceiver extends BroadcastReceiver{

	final IA activity;
	
	CloseReceiver(IA activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(AppConstants.ACTION_CLOSE_INTERSTITIAL)){
            if(activity.holder != null) {
                // shrink the ad away before closing the activity
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
                // Keeps the view at zero scale after the animation ends, so it does not snap back
                // to full size before the activity finishes.
                animation.setFillAfter(true);
                animation.setDuration(500);
                animation.setAnimationListener(new ScaleEndListener(this));
                activity.holder.getInterstitialView().startAnimation(animation);
            }else{
                activity.cleanup();
                activity.finish();
            }
		}
	}
}
