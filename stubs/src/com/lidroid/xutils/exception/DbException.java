// Small stand-in replacing the xUtils 2 library class DbException for this app.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
