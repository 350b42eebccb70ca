/*
 * Ends the full-screen ad: the root view fades from opaque to transparent over 500 ms, and closing
 * waits for the fade's end. A missing root skips the fade, so the callback is never left waiting.
 */
package com.lorvilix.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Runs when the full-screen ad's show time is over: fades the content view out, and
 * CloseAnimationListener notifies the content view's callback once the fade has finished.
 */
class PlaqueHost implements Runnable {

    final InterstitialContentView contentView;

    PlaqueHost(InterstitialContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void run() {
        View root = contentView.getView();
        // Without a root view there is nothing to animate, so the callback is notified at once.
        if (root == null) {
            contentView.notifyCallback();
            return;
        }
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        // Half a second; since notification waits for the end of the fade, this is also the delay
        // before the ad closes.
        animation.setDuration(500);
        // Keeps the view hidden after the fade, until the callback closes it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new CloseAnimationListener(this));
        root.startAnimation(animation);
    }
}
