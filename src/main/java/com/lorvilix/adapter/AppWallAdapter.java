package com.lorvilix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageLoader;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the app wall list. Each row shows an ad's icon, name and recommendation text, plus
 * an arrow and a colored left bar.
 */
public class AppWallAdapter extends BaseAdapter {

	private Context context;

	// Rows are built once per position and kept; convertView is never reused
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	private List<AppWallAdInfo> appInfos;

	public AppWallAdapter(Context context, List<AppWallAdInfo> appInfos) {
		super();
		this.context = context;
		this.appInfos = appInfos;
	}

	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A cached row is returned unchanged, so its text, icon and bar color are set only once,
		// when the row is first built for this position.
		View row = viewCache.get(position);
		
		AppWallAdInfo appWallAdInfo = appInfos.get(position);
		
		// Rows are built only on a cache miss, so every position keeps its own row for the
		// adapter's lifetime; later changes to appInfos do not refresh rows already built.
		if (row == null) {
			
			final AppWallViewHolder viewHolder = new AppWallViewHolder();
			RelativeLayout layout = new RelativeLayout(context);
			// AbsListView params are used because the row is placed directly in the list; 66dp
			// fixes the row height.
			layout.setLayoutParams(new AbsListView.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(context, 66)));
			layout.setBackgroundColor(0);
			
			viewHolder.icon = new ImageView(context);
			// Fixed ids let the title and subtitle rules refer to the icon and arrow; they only
			// need to be distinct within one row.
			viewHolder.icon.setId(39312);
			RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
					ImageUtils.dpToPx(context, 40), ImageUtils.dpToPx(context, 40));
			icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
			icon_params.setMargins(ImageUtils.dpToPx(context, 13.3f), 0, 0, 0);
			viewHolder.icon.setLayoutParams(icon_params);
			
			viewHolder.arrow = new ImageView(context);
			viewHolder.arrow.setId(39313);
			RelativeLayout.LayoutParams arrow_params = new RelativeLayout.LayoutParams(
					ImageUtils.dpToPx(context, 10.6f), ImageUtils.dpToPx(context, 18.6f));
			arrow_params.addRule(RelativeLayout.CENTER_VERTICAL);
			arrow_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			arrow_params.setMargins(0, 0, ImageUtils.dpToPx(context, 13.3f), 0);
			viewHolder.arrow.setLayoutParams(arrow_params);
			
			viewHolder.title = new TextView(context);
			viewHolder.title.setId(39314);
			RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The title sits between the icon and the arrow, top-aligned with the icon; the
			// subtitle stacks below it in the same band.
			title_params.addRule(RelativeLayout.LEFT_OF, viewHolder.arrow.getId());
			title_params.addRule(RelativeLayout.RIGHT_OF, viewHolder.icon.getId());
			title_params.addRule(RelativeLayout.ALIGN_TOP, viewHolder.icon.getId());
			title_params.setMargins(ImageUtils.dpToPx(context, 13.3f), ImageUtils.dpToPx(context, 2), ImageUtils.dpToPx(context, 13.3f), 0);
			viewHolder.title.setLayoutParams(title_params);
			viewHolder.title.setSingleLine();
			viewHolder.title.setTextColor(Color.rgb(76, 76, 76));
			viewHolder.title.setTextSize(18.6f);
			
			viewHolder.subtitle = new TextView(context);
			viewHolder.subtitle.setId(39315);
			RelativeLayout.LayoutParams subtitle_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			subtitle_params.addRule(RelativeLayout.LEFT_OF, viewHolder.arrow.getId());
			subtitle_params.addRule(RelativeLayout.RIGHT_OF, viewHolder.icon.getId());
			subtitle_params.addRule(RelativeLayout.BELOW, viewHolder.title.getId());
			subtitle_params.setMargins(ImageUtils.dpToPx(context, 13.3f), 0, ImageUtils.dpToPx(context, 13.3f), 0);
			viewHolder.subtitle.setLayoutParams(subtitle_params);
			viewHolder.subtitle.setSingleLine();
			viewHolder.subtitle.setTextSize(12f);
			viewHolder.subtitle.setTextColor(Color.rgb(102, 102, 102));
			
			viewHolder.colorBar = new ImageView(context);
			RelativeLayout.LayoutParams colorBarLayoutParam = new RelativeLayout.LayoutParams(
					ImageUtils.dpToPx(context, 4), RelativeLayout.LayoutParams.MATCH_PARENT);
			colorBarLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			viewHolder.colorBar.setLayoutParams(colorBarLayoutParam);
			
			layout.addView(viewHolder.icon);
			layout.addView(viewHolder.arrow);
			layout.addView(viewHolder.title);
			layout.addView(viewHolder.subtitle);
			layout.addView(viewHolder.colorBar);
			
			// The icon loads asynchronously and only when the ad has one; otherwise the icon view
			// stays empty.
			if(appWallAdInfo.getIcon()!=null) {
				ImageLoader.getInstance().loadImage(context, ReDictory.getInstance().getResourceAddress(), appWallAdInfo.getIcon(), new IconLoadCallback(this, viewHolder));
			}
			viewHolder.arrow.setBackgroundDrawable(AssetImages.loadAssetDrawable(context, AppStrings.ARROW_KEY));
			viewHolder.title.setText(appWallAdInfo.getAppName());
			viewHolder.subtitle.setText(appWallAdInfo.getRecommend());
			
			// Left color bar cycles through seven colors by position
			switch(position%7) {
				case 0:
					viewHolder.colorBar.setBackgroundColor(Color.rgb(230, 69, 74));
					break;
				case 1:
					viewHolder.colorBar.setBackgroundColor(Color.rgb(230, 163, 69));
					break;
				case 2:
					viewHolder.colorBar.setBackgroundColor(Color.rgb(229, 230, 69));
					break;
				case 3:
					viewHolder.colorBar.setBackgroundColor(Color.rgb(69, 230, 69));
					break;
				case 4:
					viewHolder.colorBar.setBackgroundColor(Color.rgb(69, 230, 176));
					break;
				case 5:
					viewHolder.colorBar.setBackgroundColor(Color.rgb(69, 122, 230));
					break;
				case 6:
					viewHolder.colorBar.setBackgroundColor(Color.rgb(176, 69, 230));
					break;
			}
			
			row = layout;
			viewCache.put(position, layout);
		}
		return row;
	}

}
