/*
 * Extends ListView with a load-more footer made of a label and three square dots. setCanLoadMore
 * adds or removes the footer. When the list settles idle with its last row visible,
 * onScrollStateChanged sets loadState to 1 and posts MSG_LOAD_MORE and a loading message to
 * LoadingMessageHandler. It then starts a Timer that runs AnimTask every 400 ms. onLoadComplete
 * moves to a finished state, posts MSG_SHOW_NO_MORE and stops the timer, which is also stopped
 * when the view is detached.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.common.keys.AppStrings;

import java.util.Timer;
import java.util.TimerTask;

public class LV extends ListView implements OnScrollListener {
	private boolean canLoadMore = false;
	/**
	 * Starts true and is only read: it gates automatic loading and makes onLoadComplete pick state
	 * 3 over 2.
	 */
	private boolean autoLoadEnabled = true;

	private Context context;

	public LV(Context context) {
		super(context);
		this.context = context;
		setupScrollListener();
	}

	private void setupScrollListener() {
		setOnScrollListener(this);
	}

	/**
	 * The footer is added only when none exists and removed only when exactly one exists, so
	 * repeated calls with the same value neither stack footers nor remove an extra one.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (canLoadMore) {
			// add the footer if it is not exist
			if (getFooterViewsCount() == 0) {
				showFooter();
			}
		} else {
			if (getFooterViewsCount() == 1) {
				hideFooter();
			}
		}
	}

	private RelativeLayout footerLayout;
	TextView loadMoreLabel, loadingDot2, loadingDot3, loadingDot4;

	int dotStep = 0;

	private void showFooter() {
		// A fresh footer is built on each call. Ids 1 to 4 let each dot's RIGHT_OF rule point to
		// the view just before it.
		footerLayout = new RelativeLayout(context);
		loadMoreLabel = new TextView(context);
		loadMoreLabel.setId(1);
		loadMoreLabel.setText(AppStrings.loadMoreText);
		loadMoreLabel.setTextColor(Color.rgb(174, 165, 154));
		loadMoreLabel.setGravity(Gravity.CENTER);
		loadMoreLabel.setTextSize(16);
		loadMoreLabel.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				ImageUtils.dpToPx(context, 34));
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		loadingDot2 = new TextView(context);
		loadingDot2.setId(2);
		loadingDot2.setBackgroundColor(Color.rgb(174, 165, 154));
		RelativeLayout.LayoutParams loadingDot2Params = new RelativeLayout.LayoutParams(
				ImageUtils.dpToPx(context, 8), ImageUtils.dpToPx(context, 8));
		loadingDot2Params.addRule(RelativeLayout.RIGHT_OF, 1);
		// The 10 px left margin is applied as raw pixels, while the 8 dp dot size goes through
		// dpToPx.
		loadingDot2Params.setMargins(10, 0, 0, 0);
		loadingDot2Params.addRule(RelativeLayout.CENTER_VERTICAL);

		loadingDot3 = new TextView(context);
		loadingDot3.setId(3);
		loadingDot3.setBackgroundColor(Color.rgb(174, 165, 154));
		RelativeLayout.LayoutParams loadingDot3Params = new RelativeLayout.LayoutParams(
				ImageUtils.dpToPx(context, 8), ImageUtils.dpToPx(context, 8));
		loadingDot3Params.addRule(RelativeLayout.RIGHT_OF, 2);
		loadingDot3Params.setMargins(10, 0, 0, 0);
		loadingDot3Params.addRule(RelativeLayout.CENTER_VERTICAL);

		loadingDot4 = new TextView(context);
		loadingDot4.setId(4);
		loadingDot4.setBackgroundColor(Color.rgb(174, 165, 154));
		RelativeLayout.LayoutParams loadingDot4Params = new RelativeLayout.LayoutParams(
				ImageUtils.dpToPx(context, 8), ImageUtils.dpToPx(context, 8));
		loadingDot4Params.addRule(RelativeLayout.RIGHT_OF, 3);
		loadingDot4Params.setMargins(10, 0, 0, 0);
		loadingDot4Params.addRule(RelativeLayout.CENTER_VERTICAL);

		footerLayout.addView(loadMoreLabel, labelParams);
		footerLayout.addView(loadingDot2, loadingDot2Params);
		footerLayout.addView(loadingDot3, loadingDot3Params);
		footerLayout.addView(loadingDot4, loadingDot4Params);
		footerLayout.setOnClickListener(new LoadingClickListener(this));
		// MSG_SHOW_NO_MORE is queued before the footer is attached.
		sendNoMoreMessage();

		if (footerLayout != null && getFooterViewsCount() == 0) {
			this.addFooterView(footerLayout);
		}
	}

	private void hideFooter() {
		stopAnimation();
		// The timer is stopped even when the footer stays; removal also requires an adapter to be
		// set.
		if (footerLayout != null && getFooterViewsCount() == 1 && getAdapter() != null) {
			this.removeFooterView(footerLayout);
		}
	}

	/**
	 * AnimTask runs on the Timer's own thread, first immediately and then every 400 ms.
	 * onScrollStateChanged only calls this right after moving loadState to 1 from another value.
	 */
	final void startAnimation() {
		animTimer = new Timer();
		animTask = new AnimTask(this);
		animTimer.schedule(animTask, 0, 400);
	}

	/**
	 * Cancels and clears both references, so calling it again or before any start does nothing.
	 */
	private void stopAnimation() {
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
		if (animTask != null) {
			animTask.cancel();
			animTask = null;
		}
	}

	// 1: loading, 2 and 3: loading finished
	int loadState;
	private int lastVisibleItem;
	private int lastItemIndex;
	private int firstVisibleItem;
	LoadMoreListener loadMoreListener;

	/**
	 * State 3 is used when auto-load is on and 2 otherwise. Both show the no-more text and stop the
	 * dots.
	 */
	public void onLoadComplete() {
		if (autoLoadEnabled) {
			this.loadState = 3;
		} else {
			this.loadState = 2;
		}
		this.dispatchLoadState();
	}

	Handler handler = new LoadingMessageHandler(this);

	private final int MSG_START_ANIM = 123;
	private final int MSG_LOADING = 234;
	private final int MSG_SHOW_NO_MORE = 345;
	private final int MSG_LOAD_MORE = 444;
	private final int MSG_SHOW_FOOTER = 555;
	private final int MSG_STOP_ANIM = 666;

	final void dispatchLoadState() {
		// With load-more off nothing is dispatched. States 2 and 3 act the same here, and any
		// other value, including 0 before any load, does nothing.
		if (!canLoadMore) {
			return;
		}
		switch (loadState) {
		case 1:
			sendLoadingMessage();
			break;
		case 2:
			sendNoMoreMessage();
			stopAnimation();
			break;
		case 3:
			sendNoMoreMessage();
			stopAnimation();
			break;
		default:
			break;
		}
	}

	private void sendLoadingMessage() {
		Message message = handler.obtainMessage();
		message.what = MSG_LOADING;
		handler.sendMessage(message);
	}

	private void sendNoMoreMessage() {
		Message message = handler.obtainMessage(MSG_SHOW_NO_MORE);
		handler.sendMessage(message);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// Both values subtract the same offset, so they are equal exactly when firstVisibleItem +
		// visibleItemCount == totalItemCount, meaning the last row is on screen. Example: first 5,
		// visible 5, total 10 gives 8 and 8.
		this.lastVisibleItem = firstVisibleItem - 1 + visibleItemCount - 1;// 是否滚到了末尾
		this.lastItemIndex = totalItemCount - 2;
		// NOTE dispatchLoadState() is called in onScrollStateChanged()
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// if we have reached the end of the list, then load the next page
		if (canLoadMore
				&& lastVisibleItem == lastItemIndex
				&& scrollState == SCROLL_STATE_IDLE
				&& autoLoadEnabled
				&& loadState != 1) {
			loadState = 1;
			Message message = handler.obtainMessage(MSG_LOAD_MORE);
			handler.sendMessage(message);
			dispatchLoadState();
			startAnimation();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the Timer so its thread doesn't keep ticking after the list leaves the window.
		this.stopAnimation();
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	private TimerTask animTask;
	private Timer animTimer;

}
