// Small stand-in replacing the xUtils 2 library class ResponseInfo for this app: the answer of a request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** 响应正文 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
