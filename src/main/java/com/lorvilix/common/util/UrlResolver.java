/*
 * Strips every leading slash from a URL, so "//img/a.png" becomes "img/a.png"; null stays null.
 */
package com.lorvilix.common.util;

/**
 * 把广告里的图片地址转成资源地址下的相对路径
 */
public class UrlResolver {

    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        while (url.startsWith("/")) {
            url = url.substring(1);
        }
        return url;
    }
}
