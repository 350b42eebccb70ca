/*
 * Picks the ad switch set for the device's current network type, building a fresh AdSwitches from
 * the matching switch list in adInfo.
 */
package com.lorvilix.common;

import android.content.Context;

import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.AdSwitches;

public class AdSwitchProvider {

	public static AdSwitches selectSwitches(final Context context,
			final AdInfo adInfo) {
		AdSwitches adSwitches;
		switch (NetworkUtils.getNetworkType(context)) {
		case 1:
		case 2:
			adSwitches = new AdSwitches(adInfo.getG2Switches());
			break;
		case 3:
			adSwitches = new AdSwitches(adInfo.getG3Switches());
			break;
		case 4:
			adSwitches = new AdSwitches(adInfo.getWifiSwitches());
			break;
		// Any network code outside 1 to 4 falls back to the same switches as code 3.
		default:
			adSwitches = new AdSwitches(adInfo.getG3Switches());
			break;
		}
		return adSwitches;
	}

}
