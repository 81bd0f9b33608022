/*
 * Holds one contact's identifiers and display data, and derives the name to show from them.
 * Whether the contact is one of the two fixed entries depends only on username matching one of the
 * two Constant usernames.
 */
package com.tormetro.futuer_text.easemob.domain;

import android.text.TextUtils;

import com.tormetro.futuer_text.easemob.Constant;

/**
 * 联系人(通讯录中的一项, 也用于"申请与通知"和"群聊"两个固定项)
 */
public class User {
	/** 环信用户名(即服务器的u_username) */
	private String username;
	/** 固定项显示的名称 */
	private String nick;
	/** 用户资料中的昵称 */
	private String nickName;
	private String avatarUrl;
	/** 通讯录分组的首字母 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/** "申请与通知"或"群聊"这两个固定项 */
	public boolean isFixedEntry() {
		// The constant is the receiver of equals, so a null username gives false instead of
		// throwing.
		return Constant.NEW_FRIENDS_USERNAME.equals(username) || Constant.GROUP_USERNAME.equals(username);
	}

	/** 显示名: 昵称, 固定项的名称, 否则用户名 */
	public String getShowName() {
		// Falls back from nickName to nick to username. TextUtils.isEmpty treats null and ""
		// alike, so an empty nickName falls through too. The result can be null when none of the
		// three is set.
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}
		if (!TextUtils.isEmpty(nick)) {
			return nick;
		}
		return username;
	}
}
