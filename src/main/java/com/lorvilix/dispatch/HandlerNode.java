/*
 * Doubly linked chain node holding one handler object and the dispatcher it belongs to.
 */
package com.lorvilix.dispatch;

/**
 * 处理链上的一个节点
 */
class HandlerNode {
    final RequestDispatcher dispatcher;
    Object handler;
    HandlerNode prev;
    HandlerNode next;

    HandlerNode(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
