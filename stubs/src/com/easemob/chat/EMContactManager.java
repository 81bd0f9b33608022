// Stand-in for the Easemob IM SDK class EMContactManager: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 好友关系与好友请求。发给某用户的事件排队，等该用户登录且注册了监听器时再交付。
 */
public class EMContactManager {
	private static final String INVITED = "invited";
	private static final String AGREED = "agreed";
	private static final String ADDED = "added";

	private static final EMContactManager instance = new EMContactManager();

	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** 用户名 -> 待交付事件 {INVITED|AGREED|ADDED, 对方用户名, 理由} */
	private final Map<String, List<String[]>> pending = new HashMap<String, List<String[]>>();
	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		String me = currentUser();
		synchronized (this) {
			return new ArrayList<String>(contactsOf(me));
		}
	}

	/** 向 username 发送好友请求 */
	public void addContact(String username, String reason) throws EaseMobException {
		String me = currentUser();
		synchronized (this) {
			// The invitation is only queued in memory, with no server; the named user is not
			// checked to exist.
			queue(username, new String[] { INVITED, me, reason });
		}
		deliverPending();
	}

	/** 同意 username 的好友请求：双方互为好友；自己收到 onContactAdded，请求方收到 onContactAgreed 和 onContactAdded */
	void acceptInvitation(String username) throws EaseMobException {
		String me = currentUser();
		synchronized (this) {
			// Both users become friends at once, whether or not username ever sent an invitation,
			// because no pending invitation is looked up.
			contactsOf(me).add(username);
			contactsOf(username).add(me);
			queue(me, new String[] { ADDED, username, null });
			queue(username, new String[] { AGREED, me, null });
			queue(username, new String[] { ADDED, me, null });
		}
		deliverPending();
	}

	public void setContactListener(EMContactListener listener) {
		synchronized (this) {
			contactListener = listener;
		}
		deliverPending();
	}

	void deliverPending() {
		String me = EMChatManager.getInstance().getCurrentUser();
		EMContactListener listener;
		List<String[]> events;
		synchronized (this) {
			listener = contactListener;
			if (me == null || listener == null || !pending.containsKey(me)) {
				return;
			}
			events = pending.remove(me);
		}
		for (String[] event : events) {
			if (event[0] == INVITED) {
				listener.onContactInvited(event[1], event[2]);
			} else if (event[0] == AGREED) {
				listener.onContactAgreed(event[1]);
			} else {
				listener.onContactAdded(Collections.singletonList(event[1]));
			}
		}
	}

	synchronized void reset() {
		contacts.clear();
		pending.clear();
		contactListener = null;
	}

	static String currentUser() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException(EMChatManager.NOT_LOGGED_IN, "not logged in");
		}
		return me;
	}

	private Set<String> contactsOf(String username) {
		Set<String> set = contacts.get(username);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(username, set);
		}
		return set;
	}

	private void queue(String username, String[] event) {
		List<String[]> list = pending.get(username);
		if (list == null) {
			list = new ArrayList<String[]>();
			pending.put(username, list);
		}
		list.add(event);
	}
}
