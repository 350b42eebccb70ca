package com.lorvilix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.lorvilix.common.Logger;

/**
 * 网页请求下载文件时交给系统处理，并关闭页面
 */
class AdDownloadListener implements DownloadListener {

    final PA activity;

    AdDownloadListener(PA activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.log(PA.class.getSimpleName(), "no activity for download " + url);
        }
        activity.finish();
    }
}
