// Stand-in for the Easemob IM SDK class EaseMobException: an in-memory replacement for this app's tests and local runs.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private int errorCode = -1;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
