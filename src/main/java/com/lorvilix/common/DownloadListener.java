/*
 * Callback base class whose methods are all empty, so callers override only the download events
 * they need: progress percentages, a finish notice, and completion with a success flag and icon.
 */
package com.lorvilix.common;

import android.graphics.drawable.Drawable;

import com.lorvilix.model.ad.bean.AdInfo;

/****
 * 下载回调
 * 
 */

public class DownloadListener {
    public void onFinish(AdInfo adInfo, String filePath) {
    }
    
    public void onComplete(AdInfo adInfo, String filePath, boolean success, Drawable icon) {
    }
    
    public void onProgress(AdInfo adInfo, String filePath, int progress) 
    {
    }
}
