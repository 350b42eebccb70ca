/*
 * Lays out one 66 dp list row: a 40 dp thumbnail on the left, a small arrow image on the right,
 * and between them a single-line title with a subtitle below it. The fixed ids 39312 to 39315 tie
 * the relative rules together, so each rule has to use the id of the view it refers to.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilix.common.image.ImageUtils;

public class RitemsView extends RelativeLayout {

	public RitemsView(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		RelativeLayout itemView = new RelativeLayout(context);
		itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ImageUtils
				.dpToPx(context, 66)));

		ImageView thumbView = new ImageView(context);
		// The title and subtitle use this id in their RIGHT_OF rules, and the title also uses it
		// for ALIGN_TOP.
		thumbView.setId(39312);
		LayoutParams tlayp = new LayoutParams((int) ImageUtils.dpToPx(
				context, 40), (int) ImageUtils.dpToPx(context, 40));
		tlayp.addRule(RelativeLayout.CENTER_VERTICAL);
		tlayp.setMargins((int) ImageUtils.dpToPx(context, 13.3f), 0, 0, 0);
		thumbView.setLayoutParams(tlayp);

		ImageView gotoView = new ImageView(context);

		// Both text views use LEFT_OF on this id, so long text stops 13.3 dp before the arrow.
		gotoView.setId(39313);
		LayoutParams glayp = new RelativeLayout.LayoutParams(
				(int) ImageUtils.dpToPx(context, 10.6f), (int) ImageUtils
						.dpToPx(context, 18.6f));
		glayp.addRule(RelativeLayout.CENTER_VERTICAL);
		glayp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		glayp.setMargins(0, 0, (int) ImageUtils.dpToPx(context, 13.3f), 0);
		gotoView.setLayoutParams(glayp);

		TextView title = new TextView(context);
		title.setId(39314);

		LayoutParams ttlayp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ttlayp.addRule(RelativeLayout.LEFT_OF, 39313);
		ttlayp.addRule(RelativeLayout.RIGHT_OF, 39312);
		// The title's top lines up with the thumbnail's top and is pushed down 2 dp by its top
		// margin.
		ttlayp.addRule(RelativeLayout.ALIGN_TOP, 39312);
		ttlayp.setMargins((int) ImageUtils.dpToPx(context, 13.3f),
				(int) ImageUtils.dpToPx(context, 2)
				, (int) ImageUtils.dpToPx(context, 13.3f), 0);
		title.setLayoutParams(ttlayp);
		// Keeps long titles on one line instead of wrapping inside the fixed 66 dp row.
		title.setSingleLine();
		title.setTextColor(Color.rgb(76, 76, 76));
		title.setTextSize(18.6f);

		TextView subtitle = new TextView(context);
		subtitle.setId(39315);

		LayoutParams stlayp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		stlayp.addRule(RelativeLayout.LEFT_OF, 39313);
		stlayp.addRule(RelativeLayout.RIGHT_OF, 39312);
		// The subtitle sits under the title and is held between the same thumbnail and arrow.
		stlayp.addRule(RelativeLayout.BELOW, 39314);
		stlayp.setMargins((int) ImageUtils.dpToPx(context, 13.3f), 0,
				(int) ImageUtils.dpToPx(context, 13.3f), 0);
		subtitle.setLayoutParams(stlayp);
		subtitle.setSingleLine();
		subtitle.setTextSize(12);
		int gray = Color.rgb(102, 102, 102);
		subtitle.setTextColor(gray);

		itemView.addView(thumbView);
		itemView.addView(gotoView);
		itemView.addView(title);
		itemView.addView(subtitle);
		this.addView(itemView);
	}
}
