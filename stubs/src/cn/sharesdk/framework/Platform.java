// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a plain stand-in (no network, no real sign-in).
// showUser reports onComplete only when a test has put an identity into getDb(); otherwise onError.
// The listener is called on the calling thread.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	/** 获取用户资料的操作 */
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	/** 由 ShareSDK.initSDK 传入的 Context */
	public Context getContext() {
		return ShareSDK.getContext();
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 没有客户端可用，SSO 设置无作用 */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		if (listener == null) {
			return;
		}
		String userId = db.getUserId();
		if (userId != null && userId.length() > 0) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", userId);
			res.put("nickname", db.getUserName());
			listener.onComplete(this, ACTION_USER_INFOR, res);
		} else {
			listener.onError(this, ACTION_USER_INFOR, new Throwable(name + ": no signed-in user"));
		}
	}
}
