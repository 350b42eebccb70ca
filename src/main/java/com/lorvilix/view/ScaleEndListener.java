/*
 * Finishes the close sequence that CloseReceiver starts when the activity has a holder. Once the
 * scale animation ends, it cleans up the activity and then finishes it.
 */
package com.lorvilix.view;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ScaleEndListener implements AnimationListener {

    final CloseReceiver receiver;
        ScaleEndListener(CloseReceiver receiver){
        this.receiver = receiver;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        receiver.activity.cleanup();
        receiver.activity.finish();
    }
}
