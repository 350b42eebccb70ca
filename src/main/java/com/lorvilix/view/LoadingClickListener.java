/*
 * Starts a load-more when the LV is clicked, unless loadState is already 1. It calls the listener
 * if one is set, sets state 1, dispatches it and starts the animation, so repeated clicks while
 * loading do nothing.
 */
package com.lorvilix.view;

import android.view.View;
import android.view.View.OnClickListener;

class LoadingClickListener implements OnClickListener {
	
	final LV loadingView;
	
	LoadingClickListener(final LV loadMoreListView) {
		loadingView = loadMoreListView;
	}

	@Override
	public void onClick(View v) {
		if (loadingView.loadState != 1) {
			if (loadingView.loadMoreListener != null) {
				loadingView.loadMoreListener.onLoadMore();
			}
			loadingView.loadState = 1;
			loadingView.dispatchLoadState();
			loadingView.startAnimation();
		}
	}

}
