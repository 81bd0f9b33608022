// Stand-in for the Easemob IM SDK class OnNotificationClickListener: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
