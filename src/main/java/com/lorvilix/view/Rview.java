/*
 * Shows an app-wall ad list. It starts with a loading placeholder and asks AppWallLoader for the
 * ads of its category and position, with a handler bound to this view. RviewMessageHandler then
 * calls showAdList, which swaps the placeholder for a ListView with a footer. Clicking an ad row
 * opens that ad and reports the click, and clicking the last row opens the full list. The three
 * general constructors leave categoryId and positionId at 0.
 */
package com.lorvilix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvilix.adapter.AppWallSelectAdapter;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.loader.AppWallLoader;
import com.lorvilix.helper.IntentFactory;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.List;

public class Rview extends RelativeLayout implements OnItemClickListener {

	private static final String TAG = Rview.class.getName();

	/**
	 * 上下文对象
	 */
	private Context context;


	/**
	 * 广告位ID
	 */
	private int positionId;

	private AppWallSelectAdapter adapter;

	/**
	 * 表的类型
	 */
	private int categoryId;

	/**
	 * 处理消息
	 */
	private Handler handler = new RviewMessageHandler(this);

	/**
	 * 列表
	 */
	private ListView listView;

	private ImageView bottomImage;

	public Rview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public Rview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public Rview(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * The only constructor that sets category and position. It sets them before initViews so that
	 * the load request uses them.
	 */
	public Rview(Context context, int categoryId, int positionId) {
		super(context);
		this.context = context;
		this.positionId = positionId;
		this.categoryId = categoryId;
		initViews();
	}

	private RlodingView loadingView;

	private View getLoadingView(Context context) {
		if (loadingView == null) {
			loadingView = new RlodingView(context);
		}
		return loadingView;
	}

	private RLoadfailview failView;

	private void initViews() {
		addView(getLoadingView(context));
		listView = new ListView(context);// 列表
		listView.setId(110);
		listView.setCacheColorHint(Color.TRANSPARENT);
		Drawable myDrawable = AssetImages.loadAssetDrawable(context, AppStrings.DIVIDER);
		listView.setDivider(myDrawable);
		listView.setDividerHeight(ImageUtils.dpToPx(context, 1));
		listView.setOnItemClickListener(this);

		failView = new RLoadfailview(context);

		// The result comes back through the handler and is applied on the thread that created this
		// view.
		AppWallLoader.getInstance(context).load(categoryId, positionId, 1, handler);

		bottomImage = new ImageView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		bottomImage.setLayoutParams(params);
		bottomImage.setBackgroundDrawable(AssetImages.loadAssetDrawable(context, AppStrings.BOTTOM_IMAGE));
	}

	void showAdList(List<AppWallAdInfo> list) {
		removeAllViews();
		// Clearing the field lets getLoadingView build a fresh placeholder if one is asked for
		// again.
		loadingView = null;

		RFloorView floor = new RFloorView(context);
		AbsListView.LayoutParams fp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(context, 72));
		floor.setLayoutParams(fp);
		// The footer is added to the same ListView each time this method runs.
		listView.addFooterView(floor);

		// The height fits every row at 66 dp plus the 72 dp footer: 5 ads give 66 * 5 + 72 = 402
		// dp.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(context, 66 * list.size() + 72));

		listView.setLayoutParams(params);

		adapter = new AppWallSelectAdapter(context, list, categoryId);
		listView.setAdapter(adapter);
		addView(listView);
	}

	final void clearViews() {

		removeAllViews();

	}

	final void onRequestFailed() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer is the last adapter position, so only the positions before it are ads. With 3
		// ads the count is 4: positions 0 to 2 open an ad, and position 3 opens the list.
		if (position + 1 < parent.getAdapter().getCount()) {
			AppWallAdInfo adInfo = (AppWallAdInfo) parent.getAdapter().getItem(position);
			Intent intent = IntentFactory.createAdIntent(context, adInfo, ReDictory.getInstance().getResourceAddress(), 5);
			context.startActivity(intent);
			ReDictory.getInstance().reportAdClick(adInfo);
		} else {
			Intent intent = IntentFactory.createListIntent(context);
			context.startActivity(intent);
		}
	}

	public void refreshAdapter() {
		// Does nothing until showAdList has created the adapter.
		if (adapter != null) adapter.downloadSelected();
	}
}
