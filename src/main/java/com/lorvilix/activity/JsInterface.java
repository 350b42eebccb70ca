package com.lorvilix.activity;

import android.webkit.JavascriptInterface;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.AppLauncher;
import com.lorvilix.config.AppConstants;
import com.lorvilix.d.callback.AdCallback;
import com.lorvilix.model.IntentData;
import com.lorvilix.model.ad.bean.AdInfo;

/**
 * 网页可调用的接口：关闭页面、下载广告
 */
class JsInterface {

    final PA activity;
    final AdInfo adInfo;
    final AdCallback listener;

    JsInterface(PA activity, AdInfo adInfo, AdCallback listener) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.listener = listener;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    /**
     * Opens PA again with download data for this ad, so PA's own download branch starts it.
     */
    @JavascriptInterface
    public void download() {
        IntentData data = AppLauncher.buildAdData(findAdType(), adInfo);
        data.setBaseUrl(AppConstants.RESOURCE_URL);
        activity.startActivity(AppLauncher.createIntent(activity, data));
    }

    /**
     * The type of the registered manager whose listener is this page's listener; 1 if none is.
     */
    private int findAdType() {
        if (listener != null) {
            for (int type = 1; type <= 5; type++) {
                BaseAdManager<?> manager = BaseAdManager.getInstance(type);
                if (manager != null && manager.listener == listener) {
                    return type;
                }
            }
        }
        return 1;
    }
}
