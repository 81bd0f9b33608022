// Stand-in for the Easemob IM SDK class EMChat: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
	}

	public void setDebugMode(boolean debugMode) {
	}
}
