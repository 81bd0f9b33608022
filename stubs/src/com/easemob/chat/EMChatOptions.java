// Stand-in for the Easemob IM SDK class EMChatOptions: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

public class EMChatOptions {
	private boolean notifyBySoundAndVibrate = true;
	private boolean noticeBySound = true;
	private boolean useSpeaker = true;
	private OnNotificationClickListener onNotificationClickListener;

	/** 邀请总是交给应用处理 */
	public void setAcceptInvitationAlways(boolean value) {
	}

	/** 好友关系总在内存中 */
	public void setUseRoster(boolean value) {
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
		notifyBySoundAndVibrate = value;
	}

	public boolean getNotifyBySoundAndVibrate() {
		return notifyBySoundAndVibrate;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	/**
	 * The vibrate setting is dropped: nothing stores it and there is no getter, unlike the sound
	 * and speaker settings.
	 */
	public void setNoticedByVibrate(boolean value) {
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public boolean getUseSpeaker() {
		return useSpeaker;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		onNotificationClickListener = listener;
	}

	public OnNotificationClickListener getOnNotificationClickListener() {
		return onNotificationClickListener;
	}
}
