// Stand-in for the Easemob IM SDK class TextMessageBody: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
