// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.ShareCore: a plain stand-in (no network, no real sign-in).
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class ShareCore {
	/** 六个平台都可以获取用户资料 */
	public static boolean canGetUserInfo(Context context, String platform) {
		return true;
	}
}
