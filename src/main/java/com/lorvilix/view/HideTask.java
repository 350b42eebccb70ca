/*
 * Posting this Runnable defers a single call to the banner view's loadAd, which decides what is
 * shown next.
 */
package com.lorvilix.view;

/**
 * Runs when the banner's show time is over and moves on to the next ad.
 */
class HideTask implements Runnable {

    final BaseBannerView view;

    HideTask(BaseBannerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.loadAd();
    }
}
