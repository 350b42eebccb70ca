/*
 * Process-wide singleton holding the Context and Handler passed to the first getInstance. Later
 * calls return that first instance and ignore their arguments. onProgress has an empty body, so
 * calling it changes nothing.
 */
package com.lorvilix.activity;

import android.content.Context;
import android.os.Handler;

/**
 * 持有 Context 与 Handler 的单例
 */
public class ProgressHub {
    private static ProgressHub instance;
    private Handler handler;
    private Context context;

    private final int MSG_DOWNLOADING = 1031;
    private final int MSG_PROGRESS = 1032;
    private final int MSG_FINISHED = 1033;
    private final int MSG_IDLE = 1030;
    
    private boolean started = false;

    private ProgressHub(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ProgressHub getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new ProgressHub(context, handler);
        }
        return instance;
    }

    // 空实现
    public void onProgress(int id, int progress) {
    }
}
