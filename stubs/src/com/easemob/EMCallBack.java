// Stand-in for the Easemob IM SDK class EMCallBack: an in-memory replacement for this app's tests and local runs.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
