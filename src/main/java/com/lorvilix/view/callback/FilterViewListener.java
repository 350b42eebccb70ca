/*
 * InterstitialContentCallback implements this for IA, closing it on onNotify and doing nothing on
 * setContentVisible.
 */
package com.lorvilix.view.callback;

/**
 * Listener of an interstitial's content: notified when the ad is done, and told whether the
 * content behind the ad should be visible.
 */
public interface FilterViewListener {

    /** The ad is finished (shown, closed or failed). */
    void onNotify();

    void setContentVisible(boolean visible);
}
