/*
 * Receives the banner outcome: the shown width and height, or a failure.
 */
package com.lorvilix.view;

public interface FwRecevieAdListener {

	public void onSucessedRecevieAd(int width,int height);
	
	public void onFailedToRecevieAd();
}
