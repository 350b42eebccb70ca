/*
 * Runs one task on a worker thread: first the chain's response handlers from tail to head, then
 * its request handlers from head to tail while holding the task's monitor.
 */
package com.lorvilix.dispatch;

import com.lorvilix.dispatch.handler.RequestTask;

class DispatchTask implements Runnable {

	final RequestDispatcher dispatcher;
	final RequestTask request;

	DispatchTask(RequestDispatcher dispatcher, RequestTask request) {
		this.dispatcher = dispatcher;

		this.request = request;
	}

	@Override
	public void run() {
		dispatcher.getChain().runResponseHandlers(request);
		// A result that RootNodeProcessor posts waits for the handlers after it (ResultDispatchRunnable).
		synchronized (request) {
			dispatcher.getChain().runRequestHandlers(request);
		}
	}
}
