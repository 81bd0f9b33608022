// Stand-in for the Easemob IM SDK class GroupChangeListener: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

public interface GroupChangeListener {
	/** applicant 申请加入当前用户所建的群 */
	void onApplicationReceived(String groupId, String groupName, String applicant, String reason);
}
