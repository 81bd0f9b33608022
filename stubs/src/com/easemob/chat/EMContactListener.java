// Stand-in for the Easemob IM SDK class EMContactListener: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
	/** 这些用户成为当前用户的好友 */
	void onContactAdded(List<String> usernames);

	/** username 请求加当前用户为好友 */
	void onContactInvited(String username, String reason);

	/** username 同意了当前用户的好友请求 */
	void onContactAgreed(String username);
}
