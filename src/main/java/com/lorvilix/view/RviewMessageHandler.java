/*
 * Routes loader results to the Rview: 0x191 shows the ad list carried in msg.obj, 0x192 clears its
 * views, and 0x193 calls onRequestFailed. Other codes are ignored.
 */
package com.lorvilix.view;

import android.os.Handler;
import android.os.Message;

import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.List;

class RviewMessageHandler extends Handler {
	
	final Rview rview;
	
	RviewMessageHandler(final Rview rview) {
		this.rview = rview;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x191:
			// msg.obj must be a List of AppWallAdInfo, since the unchecked cast is not checked
			// until an element is read.
			rview.showAdList((List<AppWallAdInfo>) msg.obj);
			break;
		case 0x192:
			rview.clearViews();
			break;
		case 0x193:
			rview.onRequestFailed();
			break;
		}
	}
}
