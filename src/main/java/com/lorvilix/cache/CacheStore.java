/*
 * Tracks the files of one cache directory against a byte limit and a file count limit, evicting
 * the file with the oldest recorded stamp until a new one fits. Totals start at zero, and ScanTask
 * fills them on a background thread from the files already present. FileCache calls deleteKey
 * before rewriting a key and admitFile after, keeping the totals and lastModified in step with the
 * disk. Each key maps to a file named by its hashCode.
 */
package com.lorvilix.cache;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * CacheStore管理缓存文件的数量与大小上限，超出时淘汰最久未访问的文件
 */
public class CacheStore {
    final FileCache owner;
    final AtomicLong totalSize;
    final AtomicInteger fileCount;
    private final long maxSize;
    private final int maxCount;
    /**
     * Maps each file to its last access time in ms. ScanTask writes to it too, and iteration takes
     * the map's own lock.
     */
    final Map<File, Long> lastModified;
    protected File dir;


    CacheStore(FileCache owner, File dir, long sizeLimit, int countLimit) {
        this.owner = owner;
        lastModified = Collections.synchronizedMap(new HashMap<File, Long>());
        this.dir = dir;
        this.maxSize = sizeLimit;
        this.maxCount = countLimit;
        totalSize = new AtomicLong();
        fileCount = new AtomicInteger();
        scanExisting();
    }

    private void scanExisting() {
        new Thread(new ScanTask(this)).start();
    }

    void admitFile(File file) {
        int count = fileCount.get();
        // Evicts until one more file fits the count limit. Each eviction lowers fileCount by one
        // and totalSize by the evicted size.
        while (count+1 > maxCount) {
            long size = evictOldest();
            count = fileCount.addAndGet(-1);
            totalSize.addAndGet(-size);
        }
        fileCount.addAndGet(1);
        long size = sizeOf(file);
        long total = totalSize.get();
        // Then evicts by size, stopping early if the map empties. Example: maxSize 100, total 90
        // and a new 20-byte file evict oldest files until the total is 80 or less.
        while (total + size > maxSize && !lastModified.isEmpty()) {
            long removeSize = evictOldest();
            total = totalSize.addAndGet(-removeSize);
        }
        totalSize.addAndGet(size);
        // Stamped both on disk and in the map so the new file is the newest eviction candidate.
        Long stamp = System.currentTimeMillis();
        file.setLastModified(stamp);
        lastModified.put(file, stamp);
    }

    File touchFile(String key) {
        File file = fileFor(key);
        long stamp = System.currentTimeMillis();
        // The map is updated only when the filesystem accepts the new time, which fails for a
        // missing file.
        if (file.setLastModified(stamp)) {
            lastModified.put(file, stamp);
        }
        return file;
    }

    File fileFor(String key) {
        // Example: key "abc" has hashCode 96354, so its file is dir/96354.
        String hashedName = key.hashCode() + "";
        return new File(dir, hashedName);
    }

    final boolean deleteKey(String key) {
        // Goes through touchFile, so the stamp is refreshed just before deletion. The totals
        // change only if the delete succeeds.
        File file = touchFile(key);
        long size = sizeOf(file);
        boolean deleted = file.delete();
        if (deleted) {
            lastModified.remove(file);
            totalSize.addAndGet(-size);
            fileCount.addAndGet(-1);
        }
        return deleted;
    }

    private long evictOldest() {
        if (lastModified.isEmpty()) {
            // Returns 0 on an empty map, so callers subtract nothing.
            return 0;
        }
        Long oldestStamp = null;
        File oldestFile = null;
        Set<Map.Entry<File, Long>> entries = lastModified.entrySet();
        // Iterating a synchronizedMap requires holding its lock by hand.
        synchronized (lastModified) {
            for (Map.Entry<File, Long> entry : entries) {
                if (oldestFile == null) {
                    oldestFile = entry.getKey();
                    oldestStamp = entry.getValue();
                    continue;
                }
                Long stamp = entry.getValue();
                if (stamp < oldestStamp) {
                    oldestStamp = stamp;
                    oldestFile = entry.getKey();
                }
            }
        }
        // The size is read before deleting, since a deleted file reports length 0.
        long fileSize = sizeOf(oldestFile);
        // The entry is dropped when the file is deleted or is already gone, so a vanished file
        // cannot be picked again.
        if (oldestFile.delete() || !oldestFile.exists()) {
            lastModified.remove(oldestFile);
        }
        return fileSize;
    }

    long sizeOf(File file) {
        return file.length();
    }
}
