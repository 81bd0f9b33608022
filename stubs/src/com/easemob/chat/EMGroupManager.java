// Stand-in for the Easemob IM SDK class EMGroupManager: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组都在进程内的"服务器"上，本地缓存就是服务器数据。入群申请排队，等群主登录且注册了监听器时再交付。
 */
public class EMGroupManager {
	/** 群不存在 */
	public static final int GROUP_NOT_FOUND = -1030;
	/** 该群不能直接加入 */
	public static final int GROUP_NOT_OPEN = -1031;

	private static final EMGroupManager instance = new EMGroupManager();
	/**
	 * Group ids come from this process-wide counter, which reset() does not clear, so the first
	 * group is "1000", the next "1001", and ids keep rising across tests.
	 */
	private static long nextGroupId = 1000;

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	/** 群主用户名 -> 待交付申请 {groupId, groupName, applicant, reason} */
	private final Map<String, List<String[]>> pending = new HashMap<String, List<String[]>>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 公开群：群主为当前用户；needApprovalRequired 为 true 时加入需群主同意。群id为递增的十进制数 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired)
			throws EaseMobException {
		String me = EMContactManager.currentUser();
		synchronized (this) {
			EMGroup group = new EMGroup(String.valueOf(nextGroupId++), groupName, desc, me, needApprovalRequired);
			group.addMember(me);
			if (members != null) {
				for (String member : members) {
					group.addMember(member);
				}
			}
			groups.put(group.getGroupId(), group);
			return group;
		}
	}

	/** 直接加入无需同意的群 */
	public void joinGroup(String groupId) throws EaseMobException {
		String me = EMContactManager.currentUser();
		EMGroup group = getGroupFromServer(groupId);
		if (group.isMembersOnly()) {
			throw new EaseMobException(GROUP_NOT_OPEN, "group needs the owner's approval");
		}
		group.addMember(me);
	}

	/** 申请加入群：群主收到 onApplicationReceived */
	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		String me = EMContactManager.currentUser();
		EMGroup group = getGroupFromServer(groupId);
		synchronized (this) {
			List<String[]> list = pending.get(group.getOwner());
			if (list == null) {
				list = new ArrayList<String[]>();
				pending.put(group.getOwner(), list);
			}
			list.add(new String[] { groupId, group.getGroupName(), me, reason });
		}
		deliverPending();
	}

	/** 同意 username 的入群申请 */
	public void acceptApplication(String username, String groupId) throws EaseMobException {
		// This only checks that someone is logged in and that the group exists; it does not check
		// that the caller owns the group or that username applied.
		EMContactManager.currentUser();
		getGroupFromServer(groupId).addMember(username);
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException(GROUP_NOT_FOUND, "group not found: " + groupId);
		}
		return group;
	}

	/** 当前用户所在的群 */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		// Returns the same in-memory list as getAllGroups(), with no server call.
		EMContactManager.currentUser();
		return getAllGroups();
	}

	/** 群组都在内存里，无需加载 */
	public void loadAllGroups() {
	}

	/** 当前用户所在的群 */
	public List<EMGroup> getAllGroups() {
		String me = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> mine = new ArrayList<EMGroup>();
		synchronized (this) {
			for (EMGroup group : groups.values()) {
				if (group.getMembers().contains(me)) {
					mine.add(group);
				}
			}
		}
		return mine;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		synchronized (this) {
			listeners.add(listener);
		}
		deliverPending();
	}

	public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}

	void deliverPending() {
		String me = EMChatManager.getInstance().getCurrentUser();
		List<GroupChangeListener> targets;
		List<String[]> events;
		synchronized (this) {
			if (me == null || listeners.isEmpty() || !pending.containsKey(me)) {
				return;
			}
			targets = new ArrayList<GroupChangeListener>(listeners);
			events = pending.remove(me);
		}
		for (String[] event : events) {
			for (GroupChangeListener listener : targets) {
				listener.onApplicationReceived(event[0], event[1], event[2], event[3]);
			}
		}
	}

	synchronized void reset() {
		groups.clear();
		pending.clear();
		listeners.clear();
	}
}
