/*
 * Sends a request task through a lazily built handler chain on a pool thread. execute stores a
 * Handler for the calling thread and the callback on the task, then hands a DispatchTask to
 * ThreadPool.
 */
package com.lorvilix.dispatch;

import android.os.Handler;

import com.lorvilix.common.http.ThreadPool;
import com.lorvilix.dispatch.handler.CryptoHandler;
import com.lorvilix.dispatch.handler.GzipCodec;
import com.lorvilix.dispatch.handler.HostFailoverRequester;
import com.lorvilix.dispatch.handler.HttpRequestExecutor;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestTask;
import com.lorvilix.dispatch.handler.RootNodeProcessor;

public class RequestDispatcher {
	private HandlerChain chain;

	/**
	 * 发送请求
	 */
	public void execute(RequestTask task, RequestCallback callback) {
		// 保存当前线程变量
		task.setHandler(new Handler());
		task.setCallback(callback);
		// 将RUNNABLE对象交给线程池执行

		Thread thread = new Thread(new DispatchTask(this, task));

		ThreadPool.getInstance().execute(thread);
	}

	public void addHandler(Object handler) {
		getChain().addHandler(handler);
	}

	protected synchronized HandlerChain getChain() {
		if (chain == null) {
			synchronized (getClass()) {
				// The five default handlers are added on first use, in this order. addHandler goes
				// through getChain, so any handler added later sits after RootNodeProcessor: it
				// runs first in the response pass and last in the request pass.
				chain = new HandlerChain(this);
				chain.addHandler(new HostFailoverRequester());
				chain.addHandler(new HttpRequestExecutor());
				chain.addHandler(new GzipCodec());
				chain.addHandler(new CryptoHandler());
				chain.addHandler(new RootNodeProcessor());
			}
		}

		return chain;
	}
}
