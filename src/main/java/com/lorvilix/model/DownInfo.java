/*
 * Mutable flags for one download; all of them default to false.
 */
package com.lorvilix.model;

/**
 * 下载选项
 */
public class DownInfo {
    //静默下载，不通知不安装
    public boolean isSilent;
    public boolean isRetryTask;
    public boolean startDownload;
}
