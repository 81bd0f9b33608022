// Stand-in for the ShareSDK platform class Wechat: a plain stand-in (no network, no real sign-in).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
