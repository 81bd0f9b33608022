// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: a plain stand-in (no network, nothing is shared).
// show() only keeps this share as getLastShown(), so that a test can read its title and text.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	private static OnekeyShare lastShown;

	private String title;
	private String text;

	/** 测试用: 最近一次 show 的分享, 没有则 null */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	/** 没有通知栏显示 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	/** 没有地点分享 */
	public void setVenueName(String venueName) {
	}

	/** 没有编辑页面 */
	public void setSilent(boolean silent) {
	}

	/** 没有 QQ 授权 */
	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setPlatform(String platform) {
	}

	/** 没有 SSO */
	public void disableSSOWhenAuthorize() {
	}

	/** 没有分享菜单 */
	public void setDialogMode() {
	}

	public void show(Context context) {
		lastShown = this;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
