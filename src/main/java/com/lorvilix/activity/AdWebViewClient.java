/*
 * Keeps navigation inside the WebView for URLs under AppConstants.BASE_URL and hands every other
 * URL to the system through an ACTION_VIEW intent started from the PA host. When a page starts
 * loading and the host has an ad, it cancels that ad's notification. The notification id is
 * 9999459 plus the ad id, the same id PA cancels after starting a download.
 */
package com.lorvilix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvilix.common.NotificationHelper;
import com.lorvilix.config.AppConstants;

class AdWebViewClient extends WebViewClient {
    final PA host;

    AdWebViewClient(PA host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for a null URL consumes the navigation, so the WebView never tries to
        // load it.
        if (url == null) {
            return true;
        }
        if (url.startsWith(AppConstants.BASE_URL)) {
            view.loadUrl(url);
            return true;
        }
        // Any URL outside BASE_URL goes to an external app. If no activity resolves the intent,
        // the exception is only logged and the navigation is still consumed.
        try {
            host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 页面加载完成
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (host.adInfo != null) {
            // Example: ad id 12 cancels notification 9999471.
            NotificationHelper.cancelNotification(host, 9999459 + host.adInfo.getAdId());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
