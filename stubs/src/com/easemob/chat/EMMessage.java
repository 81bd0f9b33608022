// Stand-in for the Easemob IM SDK class EMMessage: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private MessageBody body;
	private long msgTime;

	private EMMessage() {
	}

	/** 只有文字消息 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/** 接收方：单聊为对方用户名，群聊为群id */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** 发送时由 EMChatManager 填写发送方和时间(毫秒) */
	void sent(String from, long time) {
		this.from = from;
		this.msgTime = time;
	}
}
