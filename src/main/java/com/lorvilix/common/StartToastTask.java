/*
 * Runnable posted when a DownloadTask is created. On the handler's thread it shows a short toast
 * with the app name when the download is not silent, its type is not 4 and startDownload is set.
 * It then always asks ImageLoader for the ad icon, with an IconLoadCallback tied to this task.
 */
package com.lorvilix.common;

import android.widget.Toast;

import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.image.ImageLoader;
import com.lorvilix.model.DownInfo;
import com.lorvilix.model.ad.bean.AdInfo;

class StartToastTask implements Runnable {
    final DownloadTask task;
    final DownloadManager manager;
    final DownInfo downInfo;
    final int type;
    final AdInfo adInfo;
    final String baseUrl;
    
    StartToastTask(DownloadTask task,DownloadManager manager,DownInfo downInfo,int type,AdInfo adInfo,String baseUrl) {
        this.task = task;
        this.manager = manager;
        this.downInfo = downInfo;
        this.type = type;
        this.adInfo = adInfo;
        this.baseUrl = baseUrl;
    }
    
    public void run() {

        if (!downInfo.isSilent && type != 4) {
            // startDownload is read when this runs, after DownloadManager.download, running on the
            // same thread, has had a chance to set it following construction.
            if (downInfo.startDownload){
                Toast.makeText(task.manager.context, adInfo.getAppName() + AppStrings.DOWNLOAD_START_TOAST, Toast.LENGTH_SHORT).show();    
            }
            
        }

        // 下载图标
        ImageLoader.getInstance().loadImage(task.manager.context, baseUrl, adInfo.getIcon(), new IconLoadCallback(this));
    }
}
