/*
 * Builds a fixed white row: an asset icon at the right edge and, to its left, a vertical column
 * holding a brown title and a blue subtitle taken from AppStrings. Everything is set up once from
 * the constructor.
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

public class RFloorView extends RelativeLayout {

	public RFloorView(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.setBackgroundColor(Color.WHITE);// 白色底
		ImageView thumbView = new ImageView(context);
		// The text column's LEFT_OF rule refers to this id, so both have to stay 1001.
		thumbView.setId(1001);
		LayoutParams layp = new LayoutParams((int) ImageUtils.dpToPx(context, 65.3f),
				(int) ImageUtils.dpToPx(context, 64));
		layp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The 3.3 dp bottom margin shifts the vertically centered icon slightly upward.
		layp.setMargins(0, 0, 0, (int) ImageUtils.dpToPx(context, 3.3f));
		layp.addRule(RelativeLayout.CENTER_VERTICAL);
		thumbView.setLayoutParams(layp);
		thumbView.setBackgroundDrawable(AssetImages.loadAssetDrawable(context,
				AppStrings.floorIconImage));
		LinearLayout midItem = new LinearLayout(context);
		RelativeLayout.LayoutParams mlayp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(context, 44));
		mlayp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The MATCH_PARENT width is cut back by LEFT_OF, so the column runs from its 26.6 dp left
		// margin to 13.3 dp before the icon, with a fixed 44 dp height.
		mlayp.addRule(RelativeLayout.LEFT_OF, 1001);
		mlayp.setMargins((int) ImageUtils.dpToPx(context, 26.6f), 0,
				(int) ImageUtils.dpToPx(context, 13.3f), 0);
		midItem.setLayoutParams(mlayp);
		midItem.setOrientation(LinearLayout.VERTICAL);

		TextView leftTitle = new TextView(context);
		RelativeLayout.LayoutParams ltlayp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		leftTitle.setGravity(Gravity.TOP);
		leftTitle.setText(AppStrings.floorTitle);
		leftTitle.setTextSize(20);
		leftTitle.setTextColor(Color.rgb(128, 53, 0));

		TextView rightTitle = new TextView(context);
		rightTitle.setText(AppStrings.floorSubtitle);
		rightTitle.setTextSize(12);
		int color = Color.rgb(67, 142, 214);
		rightTitle.setTextColor(color);

		midItem.addView(leftTitle);
		midItem.addView(rightTitle);

		this.addView(thumbView);
		this.addView(midItem);
	}
}
