/*
 * Runnable posted by DownloadTask to deliver the end of a download on the handler's thread. It
 * notifies a snapshot of the task's listeners with the success flag and icon. Then, unless the
 * download is silent, it makes sure an ad manager exists for the task's type and passes it the
 * outcome, file path and message.
 */
package com.lorvilix.common;

import com.lorvilix.ad.BaseAdManager;

import java.util.ArrayList;
import java.util.List;

class FinishTask implements Runnable {
    final DownloadTask task;
    final boolean success;
    final String message;
    final boolean recent;
    
    FinishTask(DownloadTask task,boolean success,String message,boolean recent) {
        this.task = task;
        this.success = success;
        this.message = message;
        this.recent = recent;
    }
    
        public void run() {
            // Copying the queue lets listeners be added during delivery without disturbing this
            // pass.
            List<DownloadListener>downloadListeners = new ArrayList<DownloadListener>(task.listeners);
            for (DownloadListener listener : downloadListeners) {
                listener.onComplete(task.adInfo, task.filePath, success, task.icon);
            }

            // 是否是静默下载
            if (!task.downInfo.isSilent) {
                // Creates and registers a manager for this type when none exists, so the listener
                // call after it has an instance. On failure an empty string is passed in place of
                // the file path.
                if (BaseAdManager.getInstance(task.manager.context, task.type) == null) {

                    BaseAdManager adManager = (BaseAdManager) BaseAdManager.createInstance(task.manager.context, task.type);
                    BaseAdManager.registerInstance(task.manager.context, adManager, task.type);

                }
                // 监听
                BaseAdManager.getInstance(task.manager.context, task.type).listener.onDownloadFinished(task.manager.context, task.downInfo.isSilent, task.adInfo, success ? task.filePath : "", task.icon, message, recent);

            }
        }

}
