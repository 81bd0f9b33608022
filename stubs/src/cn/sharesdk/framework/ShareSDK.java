// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: a plain stand-in (no network, no real sign-in).
// One instance per platform for the whole process, so that an identity a test puts into
// getPlatform(NAME).getDb() is the one the app's screens see.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	private static final Platform[] PLATFORMS = { new QQ(), new Wechat(), new SinaWeibo(), new Facebook(),
			new Twitter(), new LinkedIn() };
	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	static Context getContext() {
		return context;
	}

	public static Platform[] getPlatformList() {
		return PLATFORMS.clone();
	}

	/** 按名称取平台 (测试用来放入身份), 无此平台返回 null */
	public static Platform getPlatform(String name) {
		for (Platform p : PLATFORMS) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}
}
