// Stand-in for the ShareSDK platform class Twitter: a plain stand-in (no network, no real sign-in).
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
	public static final String NAME = "Twitter";

	public Twitter() {
		super(NAME);
	}
}
