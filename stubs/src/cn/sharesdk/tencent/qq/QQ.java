// Stand-in for the ShareSDK platform class QQ: a plain stand-in (no network, no real sign-in).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
