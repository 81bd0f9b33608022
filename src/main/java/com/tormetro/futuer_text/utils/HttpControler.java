/*
 * Holds the xUtils handler of one request so it can be cancelled later. It records the
 * cancellation even when no handler is set yet, so isCancled can be checked before a handler is
 * attached.
 */
package com.tormetro.futuer_text.utils;

import com.lidroid.xutils.http.HttpHandler;

/** 网络请求控制 */
public class HttpControler {
	/** 网络请求控制 */
	private HttpHandler<String> httpHandler;
	/** 是否关闭请求 */
	private boolean isCancled;

	/** 设置请求句柄 */
	public void setHttpHandler(HttpHandler<String> httpHandler) {
		this.httpHandler = httpHandler;
	}
	/** 取消任务 */
	public void cancel() {
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		isCancled = true;
	}
	/**
	 * 取消任务重载
	 * @param mayInterruptIfRunning 是否允许中断运行
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		if (httpHandler != null) {
			httpHandler.cancel(mayInterruptIfRunning);
		}
		isCancled = true;
	}
	/** 判断是否被取消 */
	public boolean isCancled() {
		return isCancled;
	}
}
