// Stand-in for Baidu's location SDK class com.baidu.location.LocationClient: a plain stand-in
// (no network, no GPS). It never starts and never reports a fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	/** 监听器不会被调用: 没有定位结果 */
	public void registerLocationListener(BDLocationListener listener) {
	}

	public boolean isStarted() {
		return false;
	}

	public void stop() {
	}
}
