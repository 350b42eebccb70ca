package com.lorvilix.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.AppLauncher;
import com.lorvilix.common.DownloadListener;
import com.lorvilix.common.DownloadManager;
import com.lorvilix.common.image.ImageLoadCallback;
import com.lorvilix.common.image.ImageLoader;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.common.image.StateDrawableFactory;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.ad.bean.AdInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Detail page of one app-wall ad: header, action row, intro text and screenshots.
 */
public class DA extends Activity {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    AdInfo adInfo;
    int sourceType = -1;
    TextView introView, moreView, actionHint;
    View actionButton;
    ProgressBar progressBar;
    int lastProgress;
    List<String> screenshotUrls = new ArrayList<String>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    String resourceUrl;

    private final ProgressHandler handler = new ProgressHandler(this);
    private DownloadProgressReceiver receiver;
    private TextView loadingView, nameView, sizeView, versionView;
    private ImageView iconView;
    private View contentView;
    private LinearLayout gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adInfo = getIntent() == null ? null : (AdInfo) getIntent().getSerializableExtra(AppStrings.EXTRA_AD_INFO);
        if (adInfo == null) {
            finish();
            return;
        }
        resourceUrl = getIntent().getStringExtra(AppStrings.EXTRA_UUID);
        sourceType = getIntent().getIntExtra(AppStrings.EXTRA_TYPE, -1);
        setContentView(buildPage());
        receiver = new DownloadProgressReceiver(this);
        registerReceiver(receiver, new IntentFilter(AppConstants.ACTION_DOWNLOAD_PROGRESS));
        setLoadingState(true, View.VISIBLE);
        handler.sendMessage(handler.obtainMessage(1050, adInfo));
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private View buildPage() {
        int pad = ImageUtils.dpToPx(this, 13.3f);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(this);
        int iconSize = ImageUtils.dpToPx(this, 60);
        header.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        nameView = newText(18.6f, Color.rgb(76, 76, 76));
        nameView.setSingleLine();
        sizeView = newText(12f, Color.rgb(102, 102, 102));
        versionView = newText(12f, Color.rgb(102, 102, 102));
        texts.addView(nameView);
        texts.addView(sizeView);
        texts.addView(versionView);
        header.addView(texts, new LinearLayout.LayoutParams(0, WRAP, 1));
        content.addView(header, new LinearLayout.LayoutParams(MATCH, WRAP));

        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        actionRow.setPadding(0, pad, 0, pad);
        Button button = new Button(this);
        button.setBackgroundDrawable(StateDrawableFactory.createStateDrawable(this,
                AppStrings.BUTTON_NORMAL, AppStrings.BUTTON_PRESSED, null, null));
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        actionButton = button;
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        actionHint = newText(14f, Color.rgb(102, 102, 102));
        actionHint.setPadding(pad, 0, 0, 0);
        actionHint.setVisibility(View.GONE);
        actionRow.addView(actionButton, new LinearLayout.LayoutParams(MATCH, ImageUtils.dpToPx(this, 40)));
        actionRow.addView(progressBar, new LinearLayout.LayoutParams(0, ImageUtils.dpToPx(this, 20), 1));
        actionRow.addView(actionHint, new LinearLayout.LayoutParams(WRAP, WRAP));
        content.addView(actionRow, new LinearLayout.LayoutParams(MATCH, WRAP));

        introView = newText(14f, Color.rgb(76, 76, 76));
        introView.setMaxLines(5);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        content.addView(introView, new LinearLayout.LayoutParams(MATCH, WRAP));
        moreView = newText(14f, Color.rgb(69, 122, 230));
        moreView.setText(AppStrings.TEXT_EXPAND);
        moreView.setGravity(Gravity.RIGHT);
        moreView.setPadding(0, ImageUtils.dpToPx(this, 4), 0, pad);
        moreView.setOnClickListener(new ExpandTextListener(this));
        content.addView(moreView, new LinearLayout.LayoutParams(MATCH, WRAP));

        HorizontalScrollView galleryScroll = new HorizontalScrollView(this);
        galleryScroll.setHorizontalScrollBarEnabled(false);
        gallery = new LinearLayout(this);
        galleryScroll.addView(gallery, new FrameLayout.LayoutParams(WRAP, WRAP));
        content.addView(galleryScroll, new LinearLayout.LayoutParams(MATCH, WRAP));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content, new FrameLayout.LayoutParams(MATCH, WRAP));
        contentView = scroll;
        loadingView = newText(16f, Color.rgb(0x99, 0x99, 0x99));
        loadingView.setGravity(Gravity.CENTER);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(contentView, new FrameLayout.LayoutParams(MATCH, MATCH));
        root.addView(loadingView, new FrameLayout.LayoutParams(MATCH, MATCH));
        return root;
    }

    private TextView newText(float size, int color) {
        TextView view = new TextView(this);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    void sendStateMessage(int what, int arg1) {
        handler.sendMessage(handler.obtainMessage(what, arg1, 0));
    }

    /** visibility is that of the loading/failure text; the content shows only while it is hidden */
    void setLoadingState(boolean loading, int visibility) {
        loadingView.setText(loading ? AppStrings.LOADING_TEXT : AppStrings.loadFailText);
        loadingView.setVisibility(visibility);
        contentView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void showAdInfo() {
        if (adInfo == null) {
            return;
        }
        imageLoader.loadImage(this, resourceUrl, adInfo.getIcon(), new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Drawable drawable, String imageUrl) {
                if (drawable != null) {
                    iconView.setBackgroundDrawable(drawable);
                }
            }
        });
        nameView.setText(adInfo.getAppName());
        sizeView.setText(adInfo.getAppSize() == null ? "" : adInfo.getAppSize());
        versionView.setText(adInfo.getAppVersion() == null ? "" : adInfo.getAppVersion());
        introView.setText(adInfo.getIntro());
        updateActionState();
        sendStateMessage(3111, 0);
    }

    void showScreenshots(AdInfo ad) {
        String shots = ad == null ? null : ad.getPrintscreen();
        screenshotUrls = TextUtils.isEmpty(shots) ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(shots.split(";")));
        gallery.removeAllViews();
        ImageAdapter adapter = new ImageAdapter(this);
        int gap = ImageUtils.dpToPx(this, 8);
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP, WRAP);
            params.setMargins(0, 0, gap, 0);
            gallery.addView(adapter.getView(i, null, gallery), params);
        }
    }

    void updateActionState() {
        final String path = downloadedPath();
        final String pkg = adInfo.getPackageName();
        TextView button = (TextView) actionButton;
        if (path != null) {
            button.setText(AppStrings.TEXT_INSTALL);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AppLauncher.createInstallIntent(DA.this, path));
                }
            });
        } else if (!TextUtils.isEmpty(AppLauncher.getAppLabel(this, pkg))) {
            button.setText(AppStrings.TEXT_OPEN);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLauncher.launchApp(DA.this, pkg);
                }
            });
        } else {
            button.setText(AppStrings.TEXT_DOWNLOAD);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager.getInstance(DA.this).download(sourceType, resourceUrl, adInfo, new DownloadListener());
                    sendStateMessage(1031, 0);
                }
            });
        }
    }

    /** the downloaded APK's path when the type's cache holds one and the file exists, else null */
    private String downloadedPath() {
        if (sourceType == -1) {
            return null;
        }
        String path = BaseAdManager.getCacheForSlot(this, sourceType).read(adInfo.getPackageName() + AppConstants.KEY_SUFFIX);
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : null;
    }
}
