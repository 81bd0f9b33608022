// Stand-in for Baidu's location SDK class com.baidu.location.LocationClient: a plain stand-in
// (no network, no GPS). Once started it reports, once, the fix given by the system property
// "baidu.location" ("latitude,longitude[,address]"), and none when that is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		final String fix = System.getProperty("baidu.location");
		if (fix == null) {
			return;
		}
		final String[] parts = fix.split(",", 3);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
						parts.length > 2 ? parts[2] : null);
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}
}
