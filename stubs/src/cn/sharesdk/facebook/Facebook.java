// Stand-in for the ShareSDK platform class Facebook: a plain stand-in (no network, no real sign-in).
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
	public static final String NAME = "Facebook";

	public Facebook() {
		super(NAME);
	}
}
