/*
 * Events for one plaque ad load: start, error, close for an ad without an image, and image ready
 * with the loaded drawable.
 */
package com.lorvilix.view.callback;

import android.graphics.drawable.Drawable;

import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;

public interface PlaqueCallback {

	public void onAdStart(RequestResult request);
	
	public void onAdError(RequestResult request);
	
	public void onAdClose(TableplaqueAdInfo ad);

	public void onAdImageReady(RequestResult request, TableplaqueAdInfo adInfo, Drawable drawable);

}
