// Stand-in for the Easemob IM SDK class EMGroup: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String description;
	private final String owner;
	/**
	 * Comes from createPublicGroup's needApprovalRequired; joinGroup refuses a group with this
	 * set.
	 */
	private final boolean membersOnly;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description, String owner, boolean membersOnly) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.membersOnly = membersOnly;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	/** 成员(含群主)的副本 */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	/** 加入需群主同意 */
	public boolean isMembersOnly() {
		return membersOnly;
	}

	synchronized void addMember(String username) {
		if (!members.contains(username)) {
			members.add(username);
		}
	}
}
