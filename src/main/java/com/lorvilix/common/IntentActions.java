/*
 * Constants for the intent extra key and the type values it may carry: download, web, launch and
 * close.
 */
package com.lorvilix.common;

/**
 * PA 的 IntentData 类型与参数名
 */
public class IntentActions {
    public static final String EXTRA_DATA = "intent_data";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_LAUNCH = "launch";
    public static final String TYPE_CLOSE = "close";
}
