// Small stand-in replacing the xUtils 2 library class HttpUtils: sends requests
// on worker threads with the given connect/read timeout in milliseconds.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	private final int timeout;

	public HttpUtils(int timeoutMs) {
		this.timeout = timeoutMs;
	}

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		HttpHandler<String> handler = new HttpHandler<String>(method, url, params, callBack, timeout);
		handler.start();
		return handler;
	}
}
