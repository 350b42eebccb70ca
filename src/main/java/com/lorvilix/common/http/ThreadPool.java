/*
 * Process-wide pool of request worker threads, created lazily on the first getInstance call.
 */
package com.lorvilix.common.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求线程池
 */
public class ThreadPool {
    private static ThreadPool instance;
    /**
     * At most three tasks run at once, and any further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
