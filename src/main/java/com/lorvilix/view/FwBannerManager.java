/*
 * Static entry points for the shared banner director. init has to run before setParentView,
 * because show throws when the director has no context. destory releases the banner through
 * saveState.
 */
package com.lorvilix.view;

import android.content.Context;
import android.view.ViewGroup;

public class FwBannerManager {

	private static BannerBusinssDirector getDirector(){
		return BannerBusinssDirector.getInstance();
	}
	public static int init(Context context, String appId) {
		return getDirector().init(context, appId);
	}

	public static void setParentView(ViewGroup rootContainer) {
		getDirector().show(rootContainer, null);
	}

	public static void setParentView(ViewGroup rootContainer,
			FwRecevieAdListener listener) {
		getDirector().show(rootContainer, listener);
	}

	public static int destory() {
		return getDirector().saveState();
	}
}
