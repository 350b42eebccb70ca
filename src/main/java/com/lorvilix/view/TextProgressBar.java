/*
 * Progress bar that draws its percentage as red text centred over the bar. setProgress works out
 * the text before passing the value on, and onDraw measures the text and centres it.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
	private Paint paint;// 画笔
	private String text;// 显示文字

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public TextProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	@Override
	public void setProgress(int progress) {
		updateText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rec = new Rect();// 文字区域
		// text is assigned only by updateText, which setProgress calls.
		paint.getTextBounds(text, 0, text.length(), rec);
		// Subtracting the centre of the bounds puts the middle of the text at the middle of the
		// view. The y value works because the bounds are measured from the baseline.
		int x = getWidth() / 2 - rec.centerX();
		int y = getHeight() / 2 - rec.centerY();
		canvas.drawText(text, x, y, paint);// 通过画笔将文字绘制上去
	}

	private void initPaint() {
		paint = new Paint();// 创建画笔
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
	}

	private void updateText(int progress) {
		// Float division keeps the fraction until truncation: progress 37 of max 150 gives 24.67,
		// shown as 24%.
		int num = (int) ((float) progress / (float) getMax() * 100);
		text = String.valueOf(num) + "%";
	}

}
