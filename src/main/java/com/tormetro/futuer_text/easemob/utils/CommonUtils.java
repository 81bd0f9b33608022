/*
 * Forwards the network check to HardwareUtil.isNetworkConnected, so both always give the same
 * answer.
 */
package com.tormetro.futuer_text.easemob.utils;

import android.content.Context;

import com.tormetro.futuer_text.utils.HardwareUtil;

public class CommonUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		return HardwareUtil.isNetworkConnected(context);
	}
}
