/*
 * Static entry points that forward to the shared interstitial director. showInterstitial loads
 * show style 1, the full-screen call loads style 2, and close sends the close broadcast.
 */
package com.lorvilix.view;

import android.content.Context;

public class FwInterstitialManager {

	private static InterstitialBusinssDirector getDirector() {
		return InterstitialBusinssDirector.getInstance();
	}

	public static int init(Context context, String appId) {
		return getDirector().init(context, appId);
	}

	public static boolean isReady() {
		return getDirector().isReady();
	}

	public static void showInterstitial() {
		getDirector().showInterstitial();
	}

	public static void showFullScreenInterstitial() {
		getDirector().showFullScreen();
	}

	public static int close() {
		return getDirector().closeInterstitial();
	}
}
