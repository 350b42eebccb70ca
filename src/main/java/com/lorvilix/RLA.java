package com.lorvilix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lorvilix.adapter.AppWallAdapter;
import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.helper.IntentFactory;
import com.lorvilix.loader.AdListLoader;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.view.LV;
import com.lorvilix.view.LoadMoreListener;
import com.lorvilix.view.ProgressErrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full app-wall list, paged with LV's load-more footer.
 */
public class RLA extends Activity {

    private final List<AppWallAdInfo> ads = new ArrayList<AppWallAdInfo>();
    private LV listView;
    private AppWallAdapter adapter;
    private ProgressErrorView progressErrorView;
    private View progressView;

    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    ads.clear();
                    ads.addAll((List<AppWallAdInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    progressView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setCanLoadMore(msg.arg1 != 1);
                    break;
                case 4098:
                    progressErrorView.showContent();
                    break;
                case 4099:
                    ads.addAll((List<AppWallAdInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    listView.onLoadComplete();
                    if (msg.arg1 == 1) {
                        listView.setCanLoadMore(false);
                    }
                    break;
                case 4100:
                    listView.onLoadComplete();
                    listView.setCanLoadMore(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        listView = new LV(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(AssetImages.loadAssetDrawable(this, AppStrings.DIVIDER));
        listView.setDividerHeight(ImageUtils.dpToPx(this, 1));
        // The footer goes in before setAdapter for older platforms.
        listView.setCanLoadMore(true);
        adapter = new AppWallAdapter(this, ads);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        listView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                load(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the list are the load-more footer.
                if (position < 0 || position >= ads.size()) {
                    return;
                }
                AppWallAdInfo ad = ads.get(position);
                startActivity(IntentFactory.createAdIntent(RLA.this, ad, ReDictory.getInstance().getResourceAddress(), 5));
                ReDictory.getInstance().reportAdClick(ad);
            }
        });

        progressErrorView = new ProgressErrorView(this);
        progressView = progressErrorView.buildView();
        progressErrorView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressErrorView.showLoading();
                load(false);
            }
        });

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        progressErrorView.showLoading();
        load(false);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The next page starts after the last ad shown; the first page starts at 0. */
    private void load(boolean more) {
        Integer lastAdId = more && !ads.isEmpty() ? ads.get(ads.size() - 1).getAdId() : null;
        AdListLoader.getInstance().load(lastAdId == null ? 0 : lastAdId, more, handler);
    }
}
