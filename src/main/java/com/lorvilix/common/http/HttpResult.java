/*
 * Mutable holder for one HTTP request's status, body, compression flag and exception.
 */
package com.lorvilix.common.http;

/**
 * 一次HTTP请求的结果
 */
public class HttpResult {
    public int statusCode;
    public byte[] content;
    //返回带压缩标识头时为1
    public int headerFlag;
    public Exception exception;
}
