/*
 * Process-wide registry of running downloads, keyed by base URL plus the ad's URL. A repeated
 * request for the same file adds its listener to the existing task instead of starting another.
 * New tasks start as threads and may report a download start to the ad manager's callback. Failed
 * tasks come back through enqueuePending, and resumePending restarts them and moves their
 * remaining listeners onto the new task.
 */
package com.lorvilix.common;

import android.content.Context;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.d.callback.AdCallback;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.DownInfo;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.ad.bean.AdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载管理器
 * 
 */

public class DownloadManager {

    Context context;

    private Map<String, DownloadTask> tasks;

    /**
     * Created lazily under a class lock; the Context from the first call is the one this instance
     * keeps.
     */
    static DownloadManager instance;

    /** 任务放入队列 */
    private ConcurrentLinkedQueue<DownloadTask> pendingTasks;

    private final String cacheDir = AppStrings.CACHE_DIR;

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }

        return instance;

    }

    private DownloadManager(Context context) {
        this.tasks = new ConcurrentHashMap<String, DownloadTask>();
        this.pendingTasks = new ConcurrentLinkedQueue<DownloadTask>();
        this.context = context;
    }

    /**
     * Drains the pending queue. Each failed task is downloaded again with its first listener and
     * flagged as a retry, so no start event fires. Any listeners still queued on the old task are
     * copied onto the task now registered under that key.
     */
    public void resumePending() {

        // 唤醒下载任务
        DownloadTask task = pendingTasks.poll();
        while (task != null) {
            task.downInfo.isRetryTask = true;
            download(task.type, task.baseUrl, task.adInfo, task.downInfo, task.listeners.poll());
            DownloadTask retried = getTask(task.baseUrl, task.adInfo);
            if (retried != null) {
                retried.listeners.addAll(task.listeners);
            }
            task = pendingTasks.poll();
        }

    }

    void enqueuePending(DownloadTask task) {
        // Keeps the same task object from being queued twice; a DownloadTask compares by identity
        // because the shown code does not override equals.
        if (!pendingTasks.contains(task)) {
            pendingTasks.add(task);
        }
    }

    public void download(int type, String baseUrl, AdInfo adInfo, DownInfo downInfo, DownloadListener listener) {

        // A new task starts only when none is registered for baseUrl plus adInfo's URL; otherwise
        // the listener joins the running one.
        DownloadTask task = getTask(baseUrl, adInfo);

        if (task == null) {
            task = new DownloadTask(this, type, baseUrl, adInfo, downInfo, listener);

            // Registered before start, so a second call made during the download finds this task;
            // DownloadTask.run removes the entry when it ends.
            tasks.put(baseUrl + adInfo.getUrl(), task);
            // 开启任务
            task.start();
            if (type == 1) {
                // For type 1, the notification whose id is 9999459 plus the ad id is cancelled.
                NotificationHelper.cancelNotification(context, 9999459 + adInfo.getAdId());
            }

            // 是新的任务
            AdCallback callback = BaseAdManager.getInstance(context, type).listener;
            if (callback != null) {
                // A download counts as a retry if the caller flagged it or if any queued failed
                // task has the same type and ad id. Retries never trigger the start callback.
                boolean isRetry = downInfo.isRetryTask;
                task.downInfo.startDownload = downInfo.startDownload;
                for (DownloadTask downloadTask : pendingTasks) {
                    if (downloadTask.type == type && downloadTask.adInfo.getAdId().intValue() == adInfo.getAdId().intValue()) {
                        isRetry = true;
                    }
                }
                // 判断是否是重试任务
                if (!isRetry) {
                    String packageName = adInfo.getPackageName();
                    // 全局变量
                    GlobalInfo global = BaseAdManager.loadGlobalInfo(BaseAdManager.getCache(context));
                    AppInfo appInfo = null;
                    // 是否是正在下载，或者已经下载完成了
                    
                    if ((appInfo = global.downloadAppInfo.get(packageName)) != null) {
                        long elapsed = appInfo == null ? 0 : TimeUtil.elapsedSince(appInfo.getDownloadTime());
                        if (appInfo.getAdType() != type || elapsed > 1800000L) {
                            task.downInfo.startDownload = true;
                            callback.onAdAction(context, adInfo, 5, null);
                        }
                    } else {
                        task.downInfo.startDownload = true;
                        callback.onAdAction(context, adInfo, 5, null);
                    }

                }
            }
        } else {
            // addListener drops a null listener.
            task.addListener(listener);
        }

    }

    public void download(int type, String key, AdInfo info, DownloadListener listener) {
        download(type, key, info, new DownInfo(), listener);
    }

    public DownloadTask getTask(String key, AdInfo adInfo) {
        // The key is a plain concatenation, so any baseUrl and URL pair that join to the same
        // string maps to the same entry.
        return tasks.get(key + adInfo.getUrl());
    }

    public void removeTask(String key, AdInfo adInfo) {
        tasks.remove(key + adInfo.getUrl());
    }

}
