/*
 * Drives the LV loading footer from messages handled on this handler's thread. One code steps a
 * three-dot animation and one shows the dots. One hides the dots and shows the no-more label, and
 * one calls the load-more listener. Every view and the listener are null-checked, so messages that
 * arrive before they exist change nothing. Codes 0x29A and 0x22b are accepted and ignored, as are
 * all other codes.
 */
package com.lorvilix.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvilix.common.keys.AppStrings;

class LoadingMessageHandler extends Handler {
	
	final LV loadingView;
	
	LoadingMessageHandler(final LV loadMoreListView) {
		this.loadingView = loadMoreListView;
	}

	@Override
	public void handleMessage(Message msg) {

		// Each 0x7b message turns one dot red and greys the other two. dotStep % 3 = 0, 1, 2
		// picks dot2, dot3, dot4 in turn, and then dotStep is incremented. Dots that are null
		// are skipped.
		if (msg.what == 0x7b) {
			// Example: dotStep 4 gives 4 % 3 = 1, so dot3 turns red while dot2 and dot4 turn grey.
			switch (loadingView.dotStep % 3) {
			case 0:
				if (loadingView.loadingDot2 != null)
					loadingView.loadingDot2.setBackgroundColor(Color.RED);
				if (loadingView.loadingDot3 != null)
					loadingView.loadingDot3.setBackgroundColor(Color.rgb(0xae, 0xa5, 0x9a));
				if (loadingView.loadingDot4 != null)
					loadingView.loadingDot4.setBackgroundColor(Color.rgb(0xae, 0xa5, 0x9a));
				break;
			case 1:
				if (loadingView.loadingDot2 != null)
					loadingView.loadingDot2.setBackgroundColor(Color.rgb(0xae, 0xa5, 0x9a));
				if (loadingView.loadingDot3 != null)
					loadingView.loadingDot3.setBackgroundColor(Color.RED);
				if (loadingView.loadingDot4 != null)
					loadingView.loadingDot4.setBackgroundColor(Color.rgb(0xae, 0xa5, 0x9a));
				break;
			case 2:
				if (loadingView.loadingDot2 != null)
					loadingView.loadingDot2.setBackgroundColor(Color.rgb(0xae, 0xa5, 0x9a));
				if (loadingView.loadingDot3 != null)
					loadingView.loadingDot3.setBackgroundColor(Color.rgb(0xae, 0xa5, 0x9a));
				if (loadingView.loadingDot4 != null)
					loadingView.loadingDot4.setBackgroundColor(Color.RED);
				break;
			}
			// Advanced after painting, so the next 0x7b message lights the following dot.
			loadingView.dotStep++;

		} else if (msg.what == 0xea) {
			// 显示三个点
			if (loadingView.loadingDot2 != null) loadingView.loadingDot2.setVisibility(View.VISIBLE);
			if (loadingView.loadingDot3 != null) loadingView.loadingDot3.setVisibility(View.VISIBLE);
			if (loadingView.loadingDot4 != null) loadingView.loadingDot4.setVisibility(View.VISIBLE);
		} else if (msg.what == 0x159) {
			// 隐藏点并显示没有更多
			if (loadingView.loadingDot2 != null) loadingView.loadingDot2.setVisibility(View.GONE);
			if (loadingView.loadingDot3 != null) loadingView.loadingDot3.setVisibility(View.GONE);
			if (loadingView.loadingDot4 != null) loadingView.loadingDot4.setVisibility(View.GONE);
			// loadMoreLabel switches to the no-more text. The dots stay gone until a
			// 0xea message shows them again.
			if (loadingView.loadMoreLabel != null) loadingView.loadMoreLabel.setText(AppStrings.NO_MORE_TEXT);
		} else if (msg.what == 0x1BC) {
			// 加载更多
			if (loadingView.loadMoreListener != null) {
				// Unlike LoadingClickListener, this path calls the listener without touching
				// loadState or the animation.
				loadingView.loadMoreListener.onLoadMore();
			}
		} else if (msg.what == 0x29A || msg.what == 0x22b) {
		}
	}

}
