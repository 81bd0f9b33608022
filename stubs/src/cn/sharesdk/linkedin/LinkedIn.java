// Stand-in for the ShareSDK platform class LinkedIn: a plain stand-in (no network, no real sign-in).
package cn.sharesdk.linkedin;

import cn.sharesdk.framework.Platform;

public class LinkedIn extends Platform {
	public static final String NAME = "LinkedIn";

	public LinkedIn() {
		super(NAME);
	}
}
