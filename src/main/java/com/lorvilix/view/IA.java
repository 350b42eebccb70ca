/*
 * Activity that hosts an interstitial. The show-style extra picks an overlay container (1, the
 * default) or a full-screen content view (2). A close receiver is registered in onCreate and
 * unregistered in cleanup, a static flag tracks whether the activity is in the foreground, and the
 * back key is consumed.
 */
package com.lorvilix.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lorvilix.config.AppConstants;

public class IA extends Activity {
	private int type;

	private final String logTag = IA.class.getSimpleName();
	private final int delayMillis = 500;
	private int width;
	private int height;
	InterstitialContainer holder;
	private InterstitialContentView interstitialView;
	BroadcastReceiver receiver;
	/**
	 * This flag is static, so it is shared by every instance and reflects whichever one last
	 * changed it.
	 */
	public static boolean isForeground = false;

	public IA() {
		// The receiver is built in the constructor so that onCreate can register it.
		receiver = new CloseReceiver(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		isForeground = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(receiver, new IntentFilter(AppConstants.ACTION_CLOSE_INTERSTITIAL));
		isForeground = true;
		handleIntent(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		if (holder != null) {
			holder.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isForeground = false;
		cleanup();
	}

	final void cleanup() {
		if (receiver != null) {
			// Setting the receiver to null prevents a second unregister, which would throw.
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (holder != null) {
			holder.pause();
		}
		if (interstitialView != null) {
			interstitialView.cancelHide();
		}
	}

	private void handleIntent(Intent intent) {
		type = intent.getIntExtra(AppConstants.EXTRA_SHOW_STYLE, 1);
	
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		// Any other style sets no content view.
		switch (type) {
		case 1:
			initOverlay(width, height);
			break;
			
		case 2:
			// requestWindowFeature has to come before setContentView, which initInterstitial
			// calls.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			initInterstitial();
			break;

		}
	}

	private void initInterstitial() {
		interstitialView = new InterstitialContentView();
		interstitialView.init(this, width, height);
		interstitialView.setCallback(new InterstitialContentCallback(this));
		setContentView(interstitialView.getView());
	}

	private void initOverlay(final int width, final int height) {
		holder = new InterstitialContainer();
		holder.show(this, width, height);
		setContentView(holder.getContainer());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the back key, so it does not close the activity.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
