/*
 * Shows a load-failure notice that fills its parent. Near the top, horizontally centered, a row
 * holds a 40 dp asset icon and a gray two-line message built from AppStrings.loadFailText and
 * AppStrings.loadFailHintText.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.common.keys.AppStrings;

public class RLoadfailview extends RelativeLayout {

	public RLoadfailview(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		// Fills the parent, so the row below is centered horizontally across the whole area.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		LinearLayout linearLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams layp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Only a 13.3 dp top margin is set, so the row stays near the top rather than at the
		// vertical center.
		layp.setMargins(0,
				(int) ImageUtils.dpToPx(context, 13.3f),
				0, 0);
		linearLayout.setLayoutParams(layp);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView thumbView = new ImageView(context);
		thumbView.setLayoutParams(new LayoutParams(
				(int) ImageUtils.dpToPx(context, 40),
				(int) ImageUtils.dpToPx(context, 40)));
		thumbView.setBackgroundDrawable(AssetImages.loadAssetDrawable(context,
				AppStrings.loadFailIconImage));

		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams tlayp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The 13.3 dp left margin is the gap between the icon and the text.
		tlayp.setMargins((int) ImageUtils.dpToPx(context, 13.3f), 0, 0, 0);
		textView.setLayoutParams(tlayp);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.rgb(153, 153, 153));
		textView.setTextSize(16);
		// The newline puts the hint on its own line under the main message, and Gravity.CENTER
		// centers both lines.
		textView.setText(AppStrings.loadFailText
				+ "\n" + AppStrings.loadFailHintText);
		linearLayout.addView(thumbView);
		linearLayout.addView(textView);

		// 最后将所有控件加入到主布局中
		this.addView(linearLayout);
	}
}
