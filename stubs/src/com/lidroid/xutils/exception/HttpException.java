// Small stand-in replacing the xUtils 2 library class HttpException for this app.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
