// Small stand-in replacing the xUtils 2 library class HttpHandler for this app: one request run on a worker thread
// with HttpURLConnection; the callback is delivered on the main thread unless cancel() came first.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int timeout;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private Thread thread;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
			int timeout) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.timeout = timeout;
	}

	/** 在工作线程中开始请求 */
	public void start() {
		// Each request gets a new daemon thread of its own here, whereas xUtils 2 runs requests on
		// a shared thread pool held by HttpUtils.
		thread = new Thread(this, "HttpHandler");
		thread.setDaemon(true);
		thread.start();
	}

	/** 取消后不再回调 */
	public void cancel() {
		cancel(false);
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (mayInterruptIfRunning && thread != null) {
			thread.interrupt();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (params != null) {
				byte[] body = params.toBody();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", params.getContentType());
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 == 2) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				final ResponseInfo<T> info = new ResponseInfo<T>((T) bytes.toString("UTF-8"));
				deliver(new Runnable() {
					public void run() {
						callBack.onSuccess(info);
					}
				});
			} else {
				String msg = conn.getResponseMessage() != null ? conn.getResponseMessage() : "HTTP " + code;
				fail(new HttpException(code + " " + msg, null), msg);
			}
		} catch (Exception e) {
			fail(new HttpException(e.getMessage(), e), e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final HttpException error, final String msg) {
		deliver(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private void deliver(final Runnable runnable) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!cancelled && callBack != null) {
					runnable.run();
				}
			}
		});
	}
}
