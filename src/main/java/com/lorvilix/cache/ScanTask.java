/*
 * Seeds a CacheStore from the files already in its directory. It sums their lengths and count into
 * the store totals, overwriting them, and records each file's disk timestamp for eviction order.
 * When listFiles returns null, the totals are left as they were.
 */
package com.lorvilix.cache;

import java.io.File;

class ScanTask implements Runnable {
    final CacheStore store;

    ScanTask(CacheStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        int size = 0;
        int count = 0;
        File[] files = store.dir.listFiles();
        if (files != null) {
            for (File cached : files) {
                size+=store.sizeOf(cached);
                count += 1;
                store.lastModified.put(cached, cached.lastModified());
            }
            store.totalSize.set(size);
            store.fileCount.set(count);
        }
    }
}
