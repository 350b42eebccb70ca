/*
 * Keeps handlers in a doubly linked list, in the order they were added, and walks it in both
 * directions: request handlers from head to tail, response handlers from tail to head. A handler
 * that implements both interfaces is visited in both passes. One that implements neither is stored
 * but never called.
 */
package com.lorvilix.dispatch;

import com.lorvilix.dispatch.handler.RequestHandler;
import com.lorvilix.dispatch.handler.RequestTask;
import com.lorvilix.dispatch.handler.ResponseHandler;

class HandlerChain {

	private HandlerNode head;
	final RequestDispatcher dispatcher;
	private HandlerNode tail;

	HandlerChain(RequestDispatcher dispatcher) {
		this.dispatcher = dispatcher;

	}

	public void runRequestHandlers(RequestTask task) {
		for (HandlerNode node = head; node != null; node = node.next) {
			if (node.handler instanceof RequestHandler) {
				((RequestHandler) node.handler).handleRequest(task);
			}
		}
	}

	public void runResponseHandlers(RequestTask task) {

		for (HandlerNode node = tail; node != null; node = node.prev) {
			if (node.handler instanceof ResponseHandler) {
				((ResponseHandler) node.handler).handleResponse(task);
			}
		}
	}

	public void addHandler(Object handler) {
		HandlerNode node = new HandlerNode(dispatcher);
		node.handler = handler;
		node.prev = tail;
		if (head == null)
			head = node;
		if (tail != null)
			tail.next = node;
		tail = node;
	}
}
