/*
 * Applies loader events to an InterstitialContentView. Errors and closes notify the view's
 * callback. A ready image is shown with a download button, recorded as shown with type 2, and
 * scheduled to hide.
 */
package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.view.callback.PlaqueCallback;

class PlaqueAdListener implements PlaqueCallback {

	final InterstitialContentView view;
	
	PlaqueAdListener(InterstitialContentView view){
		this.view = view;
	}

	@Override
	public void onAdStart(RequestResult request) {
	}

	@Override
	public void onAdImageReady(RequestResult request, TableplaqueAdInfo adInfo, Drawable drawable) {
		// Without an image view nothing is shown, and the callback is not notified.
		if (view.imageView == null){
            return;
        }

        // A missing drawable or handler ends the ad unshown, and its id is saved with type 2.
        if (drawable == null || view.handler == null){
            view.notifyCallback();
            view.director.saveLastAdId(adInfo.getAdId().intValue(), 2);
            return;
		}

        view.adInfo = adInfo;
        view.addDownloadButton();
        view.showImage(drawable);
        view.director.recordAdShown(adInfo, 2);

        // hide after the ad's show time in seconds, 5 seconds if none is given
        long delay = 5000L;
        if (adInfo.getShowTime()!= null){
            // For example, a showTime of 8 gives 8000 ms.
            delay = adInfo.getShowTime().intValue() * 1000;
        }
        view.handler.postDelayed(view.hideRunnable, delay);
	}

	@Override
	public void onAdError(RequestResult request) {
		view.notifyCallback();
	}

    @Override
    public void onAdClose(TableplaqueAdInfo ad) {
        view.notifyCallback();
    }	
}
