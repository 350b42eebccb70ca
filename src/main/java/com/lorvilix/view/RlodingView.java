/*
 * Loading placeholder: a grey text line above a small frame image whose picture is cycled. A
 * FrameTimerTask, given this view, runs every 300 ms from attach until detach.
 * RlodingMessageHandler then sets the frame picked by the index. The handler, frameImage,
 * frameIndex and context are package-visible for those classes.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageUtils;

import java.util.Timer;

public class RlodingView extends RelativeLayout {

	private static final String TAG = RlodingView.class.getName();

	/**
	 * The message code that RlodingMessageHandler handles to change the frame.
	 */
	private final int progressWhat = 1118224;
	private final int textViewId = 2265752;

	Context context;

	Handler handler = new RlodingMessageHandler(this);

	private Timer timer;

	/**
	 * 状态动画View
	 */
	ImageView frameImage;

	int frameIndex;

	public RlodingView(Context context) {
		super(context);
		this.context = context;
		// The height is 66 * 4 = 264 dp.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(context, 66 * 4));
		setLayoutParams(params);
		initViews();
	}

	private void initViews() {
		TextView textView = new TextView(context);// 文字
		textView.setId(textViewId);
		LayoutParams parasTextView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		parasTextView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView.setLayoutParams(parasTextView);
		textView.setGravity(Gravity.CENTER);
		textView.setText(AppStrings.LOADING_TEXT);
		textView.setTextSize(16);
		textView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		textView.setPadding(0, ImageUtils.dpToPx(context, 13.3F), 0, 0);

		this.addView(textView);

		frameImage = new ImageView(context);

		LayoutParams parasFrameImage = new LayoutParams(ImageUtils.dpToPx(context, 62.6F), ImageUtils.dpToPx(context, 12));
		parasFrameImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
		parasFrameImage.setMargins(0, ImageUtils.dpToPx(context, 13.3F), 0, 0);
		// Places the frames 13.3 dp below the text, using the id set on it above.
		parasFrameImage.addRule(RelativeLayout.BELOW, textViewId);
		frameImage.setLayoutParams(parasFrameImage);
		frameImage.setBackgroundDrawable(AssetImages.loadAssetDrawable(context, AppStrings.FRAME_0));

		addView(frameImage);

	}

	private void startTimer() {
		timer = new Timer();
		FrameTimerTask task = new FrameTimerTask(this);
		// Runs first at once, then every 300 ms on the Timer's own thread.
		timer.schedule(task, 0, 300);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling on detach stops the task, and a later attach creates a new Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
