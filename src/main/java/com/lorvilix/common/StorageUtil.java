/*
 * Builds file paths for downloads. It prefers a folder on mounted external storage, falls back to
 * the app's private files directory, and creates folders as needed. getFilePath replaces colons
 * and slashes so a whole URL becomes a single file name.
 */
package com.lorvilix.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    private final String tag = StorageUtil.class.getSimpleName();

    private static StorageUtil instance;

    /**
     * Created on the first call without a lock; the object holds no per-call state.
     */
    public static StorageUtil getInstance() {
        if (instance == null) {
            instance = new StorageUtil();
        }
        return instance;
    }

    /**
     * 应用私有文件目录（getFilesDir）下的路径
     */
    public String getAppFilePath(Context context, String subfolder) {
        StringBuffer sb = new StringBuffer();
        sb.append(context.getFilesDir().getAbsolutePath());

        // A slash is inserted only when the subfolder does not already start with one.
        if (!subfolder.startsWith("/")) {
            sb.append("/");
        }

        sb.append(subfolder);
        File f = new File(sb.toString());
        // The mkdirs result is not checked here, unlike in getExternalPath.
        if (!f.exists()) {
            f.mkdirs();
        }

        return sb.toString();

    }

    /**
     * 获取外部存储路径
     */

    public String getExternalPath(String subfolder) {
        if (!isExternalMounted()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(Environment.getExternalStorageDirectory());

        if (!subfolder.startsWith("/")) {
            sb.append("/");
        }

        sb.append(subfolder);

        File f = new File(sb.toString());

        if (!f.exists()) {
            boolean mk = f.mkdirs();

            // Returning null on a mkdirs failure makes getFilePath fall back to internal storage.
            if (!mk) {
                return null;
            }
        }

        return sb.toString();
    }

    /**
     * 判断外部设备是否挂载
     */
    public boolean isExternalMounted() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    public String sanitizeName(String name) {
        return name.replace(":", "_").replace("/", "_");

    }

    public String getFilePath(Context context, String folder, String fileName) {
        String name = StorageUtil.getInstance().sanitizeName(fileName);
        String filePath = "";

        String externalPath = StorageUtil.getInstance().getExternalPath(folder);
        // A null external path, from unmounted storage or a folder that could not be made, selects
        // the app files directory instead.
        if (externalPath != null) {
            filePath = externalPath + "/" + name;
        } else {
            filePath = StorageUtil.getInstance().getAppFilePath(context, "") + "/" + name;
        }

        return filePath;
    }

    public void deleteFile(String filePath) {
        File tmpFile = new File(filePath);
        // Does nothing when the file is absent; the result of delete is ignored.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }
}
