/*
 * Turns download events into notifications, progress broadcasts and action reports for one ad
 * manager. Start and progress go through sendProgress, which shows a downloading notice and
 * broadcasts ACTION_DOWNLOAD_PROGRESS. On finish, a failure posts a separate notice, while a
 * success records the app in the cached global info, reports action 6 and may open the installer.
 * The remaining AdCallback hooks only log.
 */
package com.lorvilix.d.callback;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.cache.JsonCache;
import com.lorvilix.common.AppLauncher;
import com.lorvilix.common.Logger;
import com.lorvilix.common.NotificationHelper;
import com.lorvilix.common.TimeUtil;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.NotificationInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.SettingNode;

/**
 * 下载通知、进度广播与动作上报
 */
public class AdEventCallback implements AdCallback {
    private static final String TAG = AdEventCallback.class.getSimpleName();

    private final BaseAdManager<?> manager;

    public AdEventCallback(BaseAdManager<?> manager) {
        this.manager = manager;
    }

    @Override
    public void updateBadge(Context context, int count) {
        Logger.log(TAG, "updateBadge " + count);
    }

    @Override
    public void init2(Context context) {
        Logger.log(TAG, "init2");
    }

    /**
     * 上报动作：5 开始下载，4 网页点击
     */
    @Override
    public void onAdAction(Context context, AdInfo ad, int action, String placementId) {
        reportAction(context, ad, action);
    }

    /**
     * 下载结束；filePath 为空表示失败，message 为失败原因
     */
    @Override
    public void onDownloadFinished(Context context, boolean isSilent, AdInfo ad, String filePath, Drawable icon,
                              String message, boolean recent) {
        // The ID is unboxed here, so an ad without an ID throws before any notification is shown.
        int adId = ad.getAdId();
        if (TextUtils.isEmpty(filePath)) {
            // Failure uses ID 90000 + adId, so for ad 12 it is 90012, which differs from the adId
            // passed for the progress and success notices.
            NotificationInfo noti = new NotificationInfo(context, 90000 + adId);
            noti.notiTitle = ad.getAppName();
            noti.notiContent = message;
            noti.pushContent = message;
            noti.notiIcon = icon;
            noti.notiId = 90000 + adId;
            NotificationHelper.showNotification(context, noti);

            // The failure broadcast still marks EXTRA_IS_END with progress 0; listeners tell
            // success from failure only by EXTRA_IS_SUCCESS.
            Intent intent = buildProgressIntent(ad, AppConstants.EXTRA_IS_END, 0);
            intent.putExtra(AppConstants.EXTRA_IS_SUCCESS, false);
            context.sendBroadcast(intent);
            // The early return means failed downloads are never recorded, reported as action 6 or
            // opened for install.
            return;
        }

        NotificationInfo noti = new NotificationInfo(context, adId).getDownloadOkInfo(ad, Notification.FLAG_AUTO_CANCEL, filePath);
        noti.notiIcon = icon;
        NotificationHelper.showNotification(context, noti);

        Intent intent = buildProgressIntent(ad, AppConstants.EXTRA_IS_END, 100);
        intent.putExtra(AppConstants.EXTRA_IS_SUCCESS, true);
        intent.putExtra(AppConstants.EXTRA_PACKAGE_NAME, ad.getPackageName());
        intent.putExtra(AppConstants.EXTRA_FILE_PATH, filePath);
        context.sendBroadcast(intent);

        // 30分钟内已记录过的不再记录
        if (!recent) {
            // Reads, changes and writes back the whole global info; an existing entry for the same
            // package name is replaced, so there is one entry per package.
            JsonCache cache = BaseAdManager.getCache(context);
            GlobalInfo global = BaseAdManager.loadGlobalInfo(cache);
            AppInfo appInfo = new AppInfo(manager.getAdType());
            appInfo.setAdInfo(ad);
            appInfo.setDownloadTime(TimeUtil.now());
            global.downloadAppInfo.put(ad.getPackageName(), appInfo);
            BaseAdManager.saveGlobalInfo(cache, global);
        }

        // 下载完成
        reportAction(context, ad, 6);

        // Action 6 is reported just above this only for successful downloads. Silent downloads
        // skip the installer, and a missing installer activity is printed and ignored.
        if (!isSilent) {
            try {
                context.startActivity(AppLauncher.createInstallIntent(context, filePath));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载进度
     */
    @Override
    public void onDownloadProgress(Context context, AppInfo appInfo, Drawable icon) {
        sendProgress(context, appInfo.getAdInfo(), AppConstants.EXTRA_IS_UPDATE, appInfo.getProgress(),
                appInfo.getBeiginTime(), icon);
    }

    @Override
    public void onError(String placementId) {
        Logger.log(TAG, "onError " + placementId);
    }

    @Override
    public void onSettingsLoaded(SettingNode settings) {
        Logger.log(TAG, "onSettingsLoaded");
    }

    /**
     * 显示下载进度通知，并发送进度广播；state 为 EXTRA_IS_START 或 EXTRA_IS_UPDATE
     */
    public static void sendProgress(Context context, AdInfo ad, String state, int progress, long beginTime, Drawable icon) {
        NotificationInfo noti = new NotificationInfo(context, ad.getAdId()).getDownloadInfo(ad, progress, beginTime);
        // The downloading flag is set before showNotification so the helper receives it.
        noti.isDownloading = true;
        noti.notiIcon = icon;
        NotificationHelper.showNotification(context, noti);

        // The broadcast is sent after the notification is shown; for example, EXTRA_IS_UPDATE with
        // progress 40.
        context.sendBroadcast(buildProgressIntent(ad, state, progress));
    }

    private static Intent buildProgressIntent(AdInfo ad, String state, int progress) {
        Intent intent = new Intent(AppConstants.ACTION_DOWNLOAD_PROGRESS);
        intent.putExtra(AppConstants.EXTRA_AD_ID, ad.getAdId().intValue());
        // The state string is itself the extra key, so exactly one of start, update or end is true
        // in each intent.
        intent.putExtra(state, true);
        intent.putExtra(AppConstants.EXTRA_PROGRESS, progress);
        return intent;
    }

    private void reportAction(Context context, AdInfo ad, int action) {
        // When the manager has a context, the action goes through the manager's dispatch;
        // otherwise the static report is used with the manager's ad type and the ad's ID.
        if (manager.getContext() != null) {
            manager.dispatchAdAction(context, ad, action, null);
        } else {
            BaseAdManager.reportAction(context, manager.getAdType(), ad, ad.getAdId(), action, null);
        }
    }
}
