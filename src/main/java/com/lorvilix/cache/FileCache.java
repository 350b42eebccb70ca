/*
 * Disk key-value text store, one file per key, with optional expiry headers from CacheFormat and
 * size and count eviction by a CacheStore. It also implements JsonCache by serialising objects
 * with Gson. Instances are shared per directory and process id through a static map. Writes delete
 * the old entry, write the file, then call admitFile so the new length is counted; reads return
 * null for missing or expired entries and delete expired ones along the way.
 */
package com.lorvilix.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.ad.node.SettingNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件存储实现
 */
public class FileCache implements JsonCache {
    /**
     * Registry keyed by absolute directory path plus "_" and the pid. Access to it is not
     * synchronized.
     */
    private static Map<String, FileCache> instances = new HashMap<>();

    public static FileCache fromCacheDir(Context context, String dir) {
        File cacheDir = new File(context.getCacheDir(), dir);
        // A 50,000,000-byte limit and effectively no count limit.
        return fromDir(cacheDir, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static FileCache fromDir(File dir, final long maxSize, final int maxCount) {
        // getAbsoluteFile() turns into its path when concatenated, the same text getAbsolutePath()
        // gives for the put, so lookup and insert keys agree.
        FileCache fileCache = instances.get(dir.getAbsoluteFile() + processSuffix());
        if (fileCache == null) {
            fileCache = new FileCache(dir, maxSize, maxCount);
            instances.put(dir.getAbsolutePath() + processSuffix(), fileCache);
        }
        return fileCache;
    }

    private static String processSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private CacheStore store;

    /**
     * 回收机制在CacheStore里可以查看
     */
    private FileCache(File dir, final long maxSize, final int maxCount) {
        // Construction throws RuntimeException if the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }
        store = new CacheStore(this, dir, maxSize, maxCount);
    }

    public void write(String key, String value) {
        File file = store.fileFor(key);
        // The old entry leaves the totals first, so admitting the rewritten file does not count it
        // twice.
        store.deleteKey(key);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file), 1024);
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so even a failed write admits the file at whatever length it has.
            store.admitFile(file);
        }
    }

    /**
     * expryTime 单位为秒
     */
    public void writeWithExpiry(String key, String value, int expryTime) {
        // Example: lifetime 60 writes "<13-digit ms>-60 " before the value, and read treats the
        // entry as expired 60 seconds later.
        String stampedValue = CacheFormat.prependStamp(expryTime, value);
        write(key, stampedValue);
    }

    public boolean exists(String key) {
        // Goes through touchFile, so checking a key also refreshes its access stamp and delays its
        // eviction.
        File cacheFile = store.touchFile(key);
        if (cacheFile.exists()) {
            return true;
        }
        return false;
    }

    public void append(String key, String value, int exp_time) {
        File file = store.fileFor(key);
        BufferedWriter writer = null;
        try {
            String oldValue = readRaw(key);
            // Only a live, non-empty old value is extended. Otherwise the value is written fresh,
            // with an expiry header when exp_time is positive.
            if (oldValue != null && !"".equals(oldValue) && !CacheFormat.isExpiredText(oldValue)) {
                // The original header stays in front, so an appended entry expires on the first
                // write's lifetime, not exp_time.
                store.deleteKey(key);
                writer = new BufferedWriter(new FileWriter(file), 1024);
                String newValue;
                // One space separates the parts; e.g. "a" plus "b" gives "a b", while an old value
                // already ending in a space gets none added.
                if (oldValue.endsWith(" ")) {
                    newValue = oldValue + value;
                } else {
                    newValue = oldValue + ' ' + value;
                }
                writer.write(newValue);
            } else {
                if (exp_time > 0) {
                    writeWithExpiry(key, value, exp_time);
                } else {
                    write(key, value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Admitted here only when this method opened the writer itself; the fresh-write
                // branch is admitted inside write.
                store.admitFile(file);
            }
        }
    }

    private String readRaw(String key) {
        // Reading refreshes the access stamp, so recently read keys survive eviction longer.
        File cacheFile = store.touchFile(key);
        if (!cacheFile.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(cacheFile));
            char[] buffer = new char[1024];
            int length;
            String result = "";
            // Reads the whole file in 1024-char chunks.
            while ((length = reader.read(buffer)) != -1) {
                result += new String(buffer, 0, length);
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An I/O failure returns null, the same as a missing key.
        return null;
    }

    public String read(String key) {
        String result = readRaw(key);
        if (result == null) {
            return null;
        }
        // An expired entry is deleted here and reported as missing.
        if (CacheFormat.isExpiredText(result)) {
            remove(key);
            return null;
        }
        // Any header is removed, so callers see only the stored value.
        return CacheFormat.stripHeader(result);
    }

    public boolean remove(String key) {
        return store.deleteKey(key);
    }

    private final Gson gson = new Gson();

    @Override
    public void save(String key, Object value) {
        write(key, gson.toJson(value));
    }

    @Override
    public void save(String key, Object value, int expires) {
        writeWithExpiry(key, gson.toJson(value), expires);
    }

    @Override
    public Object get(String key, Type type) {
        String json = read(key);
        // A missing or expired key returns null without calling Gson.
        return json == null ? null : gson.fromJson(json, type);
    }

    @Override
    public SettingNode loadSettingNode() {
        // The SettingNode is stored as JSON under AppConstants.SETTING_KEY with no expiry.
        return (SettingNode) get(AppConstants.SETTING_KEY, SettingNode.class);
    }

    @Override
    public void saveSettingNode(SettingNode settingNode) {
        save(AppConstants.SETTING_KEY, settingNode);
    }
}
