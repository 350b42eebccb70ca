/*
 * Reads an IntentData from the launching intent and acts on its type. TYPE_LAUNCH starts an
 * install intent for the app directory and records the ad in the cached GlobalInfo. TYPE_WEB shows
 * the ad URL in a full-screen WebView, TYPE_DOWNLOAD optionally reports a click and starts a
 * download, and any other type just finishes. Before branching it looks up the BaseAdManager for
 * the ad type, creating and registering one if needed, to obtain the AdCallback listener. A
 * missing intent, data or ad info ends the activity at once.
 */
package com.lorvilix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorvilix.config.AppConstants;
import com.lorvilix.cache.JsonCache;
import com.lorvilix.common.AppLauncher;
import com.lorvilix.common.DownloadListener;
import com.lorvilix.common.DownloadManager;
import com.lorvilix.common.IntentActions;
import com.lorvilix.common.NotificationHelper;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.d.callback.AdCallback;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.IntentData;
import com.lorvilix.model.ad.bean.AdInfo;

/**
 * 广告分发器：依据IntentData.type启动相应流程并在内部处理下载/网页展示
 */
public class PA extends Activity {
    private final String tag = PA.class.getSimpleName();

    public static final String KEY_ONE = AppStrings.KEY_ONE;
    public static final String KEY_TWO = AppStrings.KEY_TWO;
    public static final String KEY_THREE = AppStrings.KEY_THREE;
    public static final String KEY_FOUR = AppStrings.KEY_FOUR;

    /**
     * The ad from the IntentData; AdWebViewClient reads it to cancel the ad's notification.
     */
    AdInfo adInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getIntent() == null) {
            finish();
            return;
        }

        IntentData intentData = (IntentData) getIntent().getSerializableExtra(IntentActions.EXTRA_DATA);

        if (intentData == null){
            finish();
            return;
        }

        // The manager already registered for this ad type, or null when there is none yet.
        BaseAdManager adManager = BaseAdManager.getInstance(this,intentData.getAdType());

        // 根据adType选择对应的listener（通过AdManager获取）
        AdCallback listener = null;
        if (adManager != null) {
            // A reused listener is bound to this activity through init2. The creation path below
            // never calls init2.
            listener = adManager.listener;
            listener.init2(this);
        } else {
            // Fallback path: create a manager, initialise it with the cached app key and register
            // it. It is then fetched back through getInstance so the listener comes from the
            // registered instance. If createInstance returns null, listener stays null, and the
            // web branch checks for that.
            adManager = (BaseAdManager) BaseAdManager.createInstance(this, intentData.getAdType());
            if (adManager != null) {
                BaseAdManager.initWithCachedAppKey(this, adManager, intentData.getAdType());
                BaseAdManager.register(intentData.getAdType(),adManager);
                adManager = BaseAdManager.getInstance(this,intentData.getAdType());
                listener = adManager.listener;
            }
        }

        String type = intentData.getType();
        intentData.getAppDir();
        adInfo = intentData.getAdInfo();

        if (adInfo == null) {
            finish();
            return;
        }

        if (type.equals(IntentActions.TYPE_LAUNCH)) {
            // finish only schedules teardown, so the rest of this branch still runs and the
            // install intent is still started.
            finish();
            launchIntent(intentData);
            JsonCache cache = BaseAdManager.getCache(this);
            GlobalInfo globalInfo = BaseAdManager.loadGlobalInfo(BaseAdManager.getCache(this));
            AppInfo appInfo = globalInfo.downloadAppInfo.get(adInfo.getPackageName());
            // The ad is recorded under its package name only once. An existing AppInfo for that
            // package is left untouched, so repeat launches never overwrite it.
            if (appInfo == null) {
                AppInfo newInfo = new AppInfo(intentData.getAdType());
                newInfo.setAdInfo(adInfo);
                globalInfo.downloadAppInfo.put(adInfo.getPackageName(), newInfo);
                BaseAdManager.saveGlobalInfo(cache, globalInfo);
            }
        } else if (type.equals(IntentActions.TYPE_WEB)) {
            // Only ad type 1 reports action code 4 to the listener when the page opens.
            if (intentData.getAdType() == 1 && listener != null) {
                listener.onAdAction(this, adInfo, 4, null);
            }

            final String url = adInfo.getUrl();
            if (url == null) {
                finish();
                return;
            }

            // URLs that do not start with BASE_URL are prefixed with it; e.g. "x/y" becomes
            // BASE_URL + "x/y". AdWebViewClient keeps BASE_URL links inside the WebView, so the
            // first page always loads in-app.
            String modifiedUrl = url;
            if (!url.startsWith(AppConstants.BASE_URL)) {
                modifiedUrl = AppConstants.BASE_URL + url;
            }

            WebView webView;
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            webView = new WebView(this);
            // Weight 1 lets the WebView fill the vertical container.
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            webView.setLayoutParams(webViewParams);

            webView.getSettings().setJavaScriptEnabled(true);
            // Page script can call JsInterface, which carries the ad and listener, under
            // JS_INTERFACE_NAME. This works only because JavaScript is enabled on the line above.
            webView.addJavascriptInterface(new JsInterface(this, adInfo, listener), AppConstants.JS_INTERFACE_NAME);

            webView.loadUrl(modifiedUrl);
            webView.setWebViewClient(new AdWebViewClient(this));
            webView.setDownloadListener(new AdDownloadListener(this));

            container.addView(webView);

            setContentView(container);
        } else if (type.equals(IntentActions.TYPE_DOWNLOAD)) {
            finish();
            // A click with action code 4 is reported only when the IntentData asks for it through
            // isSendClick.
            if (adInfo != null && intentData.isSendClick()) {
                BaseAdManager.reportAction(this, intentData.getAdType(), adInfo, adInfo.getAdId(), 4, null);
            }
            String downloadBaseUrl = intentData.getBaseUrl();
            // The activity is already finishing, so the work is handed to the DownloadManager
            // singleton with the ad type, base URL and ad.
            DownloadManager.getInstance(this).download(intentData.getAdType(), downloadBaseUrl, intentData.getAdInfo(), new DownloadListener());
            if (intentData.getAdType() == 1) {
                // For ad type 1 the ad's notification is cancelled; e.g. ad id 12 gives id
                // 9999471, the same formula AdWebViewClient uses.
                NotificationHelper.cancelNotification(this, 9999459 + adInfo.getAdId());
            }
        } else if (type.equals(IntentActions.TYPE_CLOSE)) {
            finish();
        } else {
            finish();
        }
    }

    private void launchIntent(IntentData data) {
        Intent intent = buildLaunchIntent(data);
        startActivity(intent);
    }

    /**
     * Builds the install intent from the IntentData's app directory, using the application context
     * rather than this activity.
     */
    private Intent buildLaunchIntent(IntentData data) {
        return AppLauncher.createInstallIntent(getApplicationContext(), data.getAppDir());
    }
}
