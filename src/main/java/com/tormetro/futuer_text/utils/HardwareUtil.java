/*
 * Asks Android system services about network and external storage state. Both checks are one-time
 * snapshots taken at the moment of the call.
 */
package com.tormetro.futuer_text.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/** 设备状态 */
public class HardwareUtil {

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and the null check
		// turns that case into false.
		return networkInfo != null && networkInfo.isConnected();
	}

	/** 是否有SD卡 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
