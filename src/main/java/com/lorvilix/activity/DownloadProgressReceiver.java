/*
 * Turns download broadcasts into state messages for the host. Each intent is matched to the host's
 * ad by EXTRA_AD_ID, then its start, update or end flags select code 1031, 1032, 1033 or 1030,
 * which is passed with the progress extra to host.sendStateMessage. On a successful end it also
 * stores the downloaded file path in the slot cache picked by host.sourceType and shows a toast.
 */
package com.lorvilix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.config.AppConstants;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.cache.FileCache;

/**
 * 下载进度广播接收器
 */
class DownloadProgressReceiver extends BroadcastReceiver {
    final DA host;

    DownloadProgressReceiver(DA host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the host has an ad are dropped, since there is no id to
        // compare against.
        if (host.adInfo == null) {
            return;
        }
        // The -1 default means an intent without an ad id matches only an ad whose id is itself
        // -1.
        int id = intent.getIntExtra(AppConstants.EXTRA_AD_ID, -1);
        if (id == host.adInfo.getAdId()) {
            if (intent.getBooleanExtra(AppConstants.EXTRA_IS_START, false)) {
                // A start broadcast with no progress extra defaults to 100, while the other states
                // default to 0.
                host.sendStateMessage(1031, intent.getIntExtra(AppConstants.EXTRA_PROGRESS, 100));
            } else if (intent.getBooleanExtra(AppConstants.EXTRA_IS_UPDATE, false)) {
                host.sendStateMessage(1032, intent.getIntExtra(AppConstants.EXTRA_PROGRESS, 0));
            } else if (intent.getBooleanExtra(AppConstants.EXTRA_IS_END, false)) {
                if (intent.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false)) {
                    host.sendStateMessage(1033, intent.getIntExtra(AppConstants.EXTRA_PROGRESS, 0));
                    // A sourceType of -1 skips the cache write, so the path is remembered only
                    // when a source slot is known.
                    if (host.sourceType != -1) {
                        FileCache cache = BaseAdManager.getCacheForSlot(context, host.sourceType);
                        // Example: package "a.b" gives key "a.b" + KEY_SUFFIX, and a missing
                        // package extra concatenates as "null" + KEY_SUFFIX.
                        String key = intent.getStringExtra(AppConstants.EXTRA_PACKAGE_NAME) + AppConstants.KEY_SUFFIX;
                        String value = intent.getStringExtra(AppConstants.EXTRA_FILE_PATH);
                        cache.write(key, value);
                    }
                    Toast.makeText(host, AppStrings.TOAST_DOWNLOAD_DONE, Toast.LENGTH_SHORT).show();
                } else {
                    // A failed end sends the host back to state 1030 and toasts the failure.
                    host.sendStateMessage(1030, intent.getIntExtra(AppConstants.EXTRA_PROGRESS, 0));
                    Toast.makeText(host, AppStrings.TOAST_DOWNLOAD_FAILED, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
