// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: a plain stand-in (no network, no real sign-in).
// Holds the identity of one platform; empty until a test puts one in with the put* methods.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platformName;
	private String userId;
	private String userName;
	private String userGender;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** "m" 男, "f" 女, 或 null */
	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return null;
	}

	/** 测试用: 放入身份; null 清除 */
	public void putUserId(String userId) {
		this.userId = userId;
	}

	public void putUserName(String userName) {
		this.userName = userName;
	}

	public void putUserGender(String userGender) {
		this.userGender = userGender;
	}
}
