// Stand-in for the Easemob IM SDK class EMConversation: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** 某用户与一个好友(单聊)或一个群(群聊)的消息记录 */
public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	/** 从旧到新 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void addMessage(EMMessage msg) {
		messages.add(msg);
	}
}
