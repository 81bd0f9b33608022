// Stand-in for the Easemob IM SDK class EMConnectionListener: an in-memory replacement for this app's tests and local runs.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	/** error -1014: 账号在别处登录 (连接冲突) */
	void onDisconnected(int error);
}
