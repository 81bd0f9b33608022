// Stand-in for the ShareSDK platform class SinaWeibo: a plain stand-in (no network, no real sign-in).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
