/*
 * Single-method handler taking a task of type T; it is the counterpart of RequestHandler.
 */
package com.lorvilix.dispatch.handler;

/**
 * 发送方向的处理：由链尾到链头执行
 */
public interface ResponseHandler<T> {
    void handleResponse(T task);
}
