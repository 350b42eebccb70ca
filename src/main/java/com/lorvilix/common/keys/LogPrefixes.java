/*
 * Small accessors for the log prefix, the configured server and resource paths. Both path methods
 * strip leading slashes through UrlResolver.
 */
package com.lorvilix.common.keys;

import com.lorvilix.common.util.UrlResolver;
import com.lorvilix.config.AppConstants;

/**
 * 日志前缀、请求主机与资源路径
 */
public class LogPrefixes {

    public static String get() {
        // Yields the bracketed log tag followed by a space.
        return "[" + AppStrings.LOG_TAG + "] ";
    }

    /** 请求主机 */
    public static String getServer() {
        return AppConstants.server;
    }

    /** 资源地址下的图片路径 */
    public static String toFileName(String url) {
        return UrlResolver.resolve(url);
    }

    public static String withPrefix(String url) {
        return UrlResolver.resolve(url);
    }
}
