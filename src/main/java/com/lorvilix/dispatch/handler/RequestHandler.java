/*
 * Single-method handler applied to a task of type T.
 */
package com.lorvilix.dispatch.handler;

/**
 * 返回方向的处理：由链头到链尾执行
 */
public interface RequestHandler<T> {
    void handleRequest(T task);
}
