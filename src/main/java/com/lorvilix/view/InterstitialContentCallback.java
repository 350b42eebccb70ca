/*
 * Links the content view to IA: on notify it calls IA's cleanup before finish, and it ignores
 * visibility requests.
 */
package com.lorvilix.view;

import com.lorvilix.view.callback.FilterViewListener;

/**
 * Closes the full-screen IA once its content view is done.
 */
class InterstitialContentCallback implements FilterViewListener {

    final IA activity;

    InterstitialContentCallback(IA activity) {
        this.activity = activity;
    }

    @Override
    public void onNotify() {
        activity.cleanup();
        activity.finish();
    }

    @Override
    public void setContentVisible(boolean visible) {
    }
}
