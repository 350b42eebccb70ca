/*
 * Relays the end of an animation to the host's content view, which then notifies its callback;
 * start and repeat events are ignored.
 */
package com.lorvilix.view;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class CloseAnimationListener implements AnimationListener {

	final PlaqueHost host;
	
	CloseAnimationListener(PlaqueHost host){
		this.host = host;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
        host.contentView.notifyCallback();
	}
}
