/*
 * Runnable posted for each new download percentage. It passes the percent to a snapshot of the
 * task's listeners. For non-silent downloads it then forwards the task's shared AppInfo, already
 * filled with the ad, progress and start time, to the ad manager for this type, creating and
 * registering one if needed.
 */
package com.lorvilix.common;

import com.lorvilix.ad.BaseAdManager;

import java.util.ArrayList;
import java.util.List;

class ProgressTask implements Runnable {
    final DownloadTask task;
    final int progress;
    
    ProgressTask(DownloadTask task,int progress) {
        this.task = task;
        this.progress = progress;
    }
    
        @Override
        public void run() {

            // A snapshot, so listeners added meanwhile do not disturb the iteration.
            List<DownloadListener> downloadListeners = new ArrayList<DownloadListener>(task.listeners);

            for (DownloadListener listener : downloadListeners) {
                listener.onProgress(task.adInfo, task.filePath, progress);
            }

            if (!task.downInfo.isSilent) {
                if (BaseAdManager.getInstance(task.manager.context, task.type) == null) {

                    BaseAdManager adManager = (BaseAdManager) BaseAdManager.createInstance(task.manager.context, task.type);

                    BaseAdManager.registerInstance(task.manager.context, adManager, task.type);

                }

                BaseAdManager.getInstance(task.manager.context, task.type).listener.onDownloadProgress(task.manager.context, task.appInfo, task.icon);
                return;
            }

        }
}
