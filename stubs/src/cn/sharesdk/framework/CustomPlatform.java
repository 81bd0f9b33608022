// Stand-in for ShareSDK's cn.sharesdk.framework.CustomPlatform: a plain stand-in (no network, no real sign-in).
// ShareSDK.getPlatformList lists none of these.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
	protected CustomPlatform(String name) {
		super(name);
	}
}
