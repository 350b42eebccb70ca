package com.lorvilix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilix.common.DownloadManager;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageLoader;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Checkable variant of the app wall list. Rows are recycled through convertView, and per-position
 * checked flags live in checkedStates.
 */
public class AppWallSelectAdapter extends BaseAdapter {

	private Context context;

	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	private List<AppWallAdInfo> appInfos;
	
	private int mode;

	/**
	 * Keyed by position. The constructor adds one entry for every ad, and getView and the click
	 * listener rely on that when they unbox the flag.
	 */
	HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public void setChecked(Integer key, Boolean value) {
		checkedStates.put(key, value);
	}
	
	public AppWallSelectAdapter(Context context, List<AppWallAdInfo> appInfos, int mode) {
		super();
		this.context = context;
		this.appInfos = appInfos;
		this.mode = mode;
		// In mode 1 the initial selection follows each ad's bound flag
		if(mode == 1) {
			for(int i = 0; i<appInfos.size(); i++) {
				setChecked(i, appInfos.get(i).getHasBoundAd()==1);
			}
		}else {
			// Any mode other than 1 starts with every ad unchecked.
			for(int i = 0; i<appInfos.size(); i++) {
				setChecked(i, false);
			}
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		
		final AppWallAdInfo appWallAdInfo = appInfos.get(position);
		
		CheckViewHolder viewHolder;
		
		
		// A row is built only when no recycled view is offered. The holder stored as the view's
		// tag carries the child views into later reuse.
		if (convertView == null) {
			viewHolder = new CheckViewHolder();
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(context, 66)));
			layout.setBackgroundColor(0);
			
			viewHolder.icon = new ImageView(context);
			viewHolder.icon.setId(39312);
			RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
					ImageUtils.dpToPx(context, 40), ImageUtils.dpToPx(context, 40));
			icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
			icon_params.setMargins(ImageUtils.dpToPx(context, 13.3f), 0, 0, 0);
			viewHolder.icon.setLayoutParams(icon_params);
			
			viewHolder.detailButton = new TextView(context);
			viewHolder.detailButton.setId(39313);
			RelativeLayout.LayoutParams detailButton_params = new RelativeLayout.LayoutParams(
					ImageUtils.dpToPx(context, 44), ImageUtils.dpToPx(context, 21.3f));
			detailButton_params.addRule(RelativeLayout.CENTER_VERTICAL);
			detailButton_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			detailButton_params.setMargins(0, 0, ImageUtils.dpToPx(context, 13.3f), 0);
			viewHolder.detailButton.setLayoutParams(detailButton_params);
			viewHolder.detailButton.setText("详情");
			viewHolder.detailButton.setTextSize(10.6f);
			viewHolder.detailButton.setTextColor(Color.WHITE);
			viewHolder.detailButton.setBackgroundColor(Color.rgb(83, 189, 76));
			viewHolder.detailButton.setGravity(Gravity.CENTER);
			
			viewHolder.checkButton = new TextView(context);
			viewHolder.checkButton.setId(39316);
			RelativeLayout.LayoutParams checkButton_params = new RelativeLayout.LayoutParams(
					ImageUtils.dpToPx(context, 42.6f), ImageUtils.dpToPx(context, 42.6f));
			checkButton_params.addRule(RelativeLayout.CENTER_VERTICAL);
			// The check button sits left of the detail button, and the title and subtitle end at
			// the check button's left edge.
			checkButton_params.addRule(RelativeLayout.LEFT_OF, viewHolder.detailButton.getId());
			viewHolder.checkButton.setLayoutParams(checkButton_params);
			
			viewHolder.title = new TextView(context);
			viewHolder.title.setId(39314);
			RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			title_params.addRule(RelativeLayout.LEFT_OF, viewHolder.checkButton.getId());
			title_params.addRule(RelativeLayout.RIGHT_OF, viewHolder.icon.getId());
			title_params.addRule(RelativeLayout.ALIGN_TOP, viewHolder.icon.getId());
			title_params.setMargins(ImageUtils.dpToPx(context, 13.3f), ImageUtils.dpToPx(context, 2), 0, 0);
			viewHolder.title.setLayoutParams(title_params);
			viewHolder.title.setSingleLine();
			viewHolder.title.setTextColor(Color.rgb(76, 76, 76));
			viewHolder.title.setTextSize(18.6f);
			
			viewHolder.subtitle = new TextView(context);
			viewHolder.subtitle.setId(39315);
			RelativeLayout.LayoutParams subtitle_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			subtitle_params.addRule(RelativeLayout.LEFT_OF, viewHolder.checkButton.getId());
			subtitle_params.addRule(RelativeLayout.RIGHT_OF, viewHolder.icon.getId());
			subtitle_params.addRule(RelativeLayout.BELOW, viewHolder.title.getId());
			subtitle_params.setMargins(ImageUtils.dpToPx(context, 13.3f), 0, 0, 0);
			viewHolder.subtitle.setLayoutParams(subtitle_params);
			viewHolder.subtitle.setSingleLine();
			viewHolder.subtitle.setTextSize(12f);
			viewHolder.subtitle.setTextColor(Color.rgb(102, 102, 102));
			
			layout.addView(viewHolder.icon);
			layout.addView(viewHolder.detailButton);
			layout.addView(viewHolder.checkButton);
			layout.addView(viewHolder.title);
			layout.addView(viewHolder.subtitle);
			
			view = layout;
			
			view.setTag(viewHolder);
		}else {
			view = convertView;
			viewHolder = (CheckViewHolder)view.getTag();
		}
		
		// Everything below runs for new and recycled rows alike, so the tag, listener, check
		// image, icon and text are reset here for the current position.
		viewHolder.checkButton.setTag(position);
		// A new listener is attached on every bind; it reads the position back from the button's
		// tag.
		viewHolder.checkButton.setOnClickListener(new CheckClickListener(this));
		
		if(checkedStates.get(position)) {
			viewHolder.checkButton.setBackgroundDrawable(AssetImages.loadAssetDrawable(context, AppStrings.CHECKED_KEY));
		}else {
			viewHolder.checkButton.setBackgroundDrawable(AssetImages.loadAssetDrawable(context, AppStrings.UNCHECKED_KEY));
		}
		
		// The previous icon is cleared, and a new one is requested on every bind, whether the row
		// is new or recycled, and only when the ad has one.
		viewHolder.icon.setBackgroundDrawable(null);
		if(appWallAdInfo.getIcon()!=null) {
			final ImageView iconView = viewHolder.icon;
			ImageLoader.getInstance().loadImage(context, ReDictory.getInstance().getResourceAddress(), appWallAdInfo.getIcon(), new CheckIconCallback(this, iconView));
		}
		
		viewHolder.title.setText(appWallAdInfo.getAppName());
		viewHolder.subtitle.setText(appWallAdInfo.getRecommend());
		
		return view;
	}
	
	/**
	 * Downloads every checked ad through DownloadManager. It does nothing when the list is null or
	 * empty or the context is null.
	 */
	public void downloadSelected() {
		if(appInfos==null||appInfos.size()==0||context==null) {
			return;
		}
		
		// Relies on checkedStates keys running from 0 to size-1, matching the appInfos indexes set
		// up in the constructor.
		for(int i = 0; i<checkedStates.size(); i++) {
			if(checkedStates.get(i)) {
			DownloadManager.getInstance(context).download(5,ReDictory.getInstance().getResourceAddress(),appInfos.get(i), null);
			}
		}
	}
}
