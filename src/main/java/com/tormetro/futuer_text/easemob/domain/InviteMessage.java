/*
 * Holds one friend invitation or group application as it is stored by InviteMessgeDao.
 */
package com.tormetro.futuer_text.easemob.domain;

/**
 * 好友邀请或加群申请(申请与通知), 存于InviteMessgeDao
 */
public class InviteMessage {
	/**
	 * The database row id, which is 0 until saveMessage or getMessagesList sets it.
	 */
	private int id;
	/** 发出邀请/申请的用户名 */
	private String from;
	/**
	 * Milliseconds since the epoch, taken from System.currentTimeMillis when the message is saved.
	 */
	private long time;
	private String reason;
	private InviteMesageStatus status;
	/** 加群申请时的群id, 好友邀请为null */
	private String groupId;
	/**
	 * Only group applications set this; friend messages leave it null.
	 */
	private String groupName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 数据库中按ordinal保存, 只可在末尾添加新值
	 */
	public enum InviteMesageStatus {
		/** 被邀请加为好友 */
		BEINVITEED,
		/** 对方同意了我的好友邀请 */
		BEAGREED,
		/** 有人申请加入我的群 */
		BEAPPLYED,
		/** 我已同意 */
		AGREED,
		/** 我已拒绝 */
		REFUSED
	}
}
