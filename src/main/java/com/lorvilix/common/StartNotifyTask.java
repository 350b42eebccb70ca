/*
 * Runnable that, for a non-silent download, reports the start at 0% through
 * AdEventCallback.sendProgress, using the current time as the begin time and the task's icon.
 */
package com.lorvilix.common;

import com.lorvilix.config.AppConstants;
import com.lorvilix.d.callback.AdEventCallback;

/**
 * 下载开始：显示0%进度通知并发送开始广播
 */
class StartNotifyTask implements Runnable {
    final DownloadTask task;

    StartNotifyTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.downInfo.isSilent) {
            AdEventCallback.sendProgress(task.manager.context, task.adInfo, AppConstants.EXTRA_IS_START, 0,
                    TimeUtil.now(), task.icon);
        }
    }
}
