// Stand-in for the Easemob IM SDK class EMChatManager: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内的"服务器"：账号、当前用户、连接状态、会话。回调都在调用者的线程上执行。
 */
public class EMChatManager {
	/** 账号已存在 */
	public static final int USER_ALREADY_EXISTS = -1015;
	/** 用户名或密码错误 */
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	/** 未登录 */
	public static final int NOT_LOGGED_IN = -1002;

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	/** 用户名 -> (会话id -> 会话) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Accounts live only in this process's map, with no server call; a name that is already taken
	 * throws USER_ALREADY_EXISTS and keeps its old password.
	 */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists");
		}
		accounts.put(username, password);
	}

	/** The IM server's side of a password reset or change, as the app's own server asks it (an existing account only). */
	public synchronized void changePasswordOnServer(String username, String password) {
		if (accounts.containsKey(username)) {
			accounts.put(username, password);
		}
	}

	public void login(String username, String password, EMCallBack callback) {
		List<EMConnectionListener> listeners;
		synchronized (this) {
			String saved = accounts.get(username);
			listeners = saved != null && saved.equals(password) ? new ArrayList<EMConnectionListener>(connectionListeners) : null;
			if (listeners != null) {
				currentUser = username;
			}
		}
		if (listeners == null) {
			callback.onError(INVALID_PASSWORD_USERNAME, "invalid username or password");
			return;
		}
		callback.onSuccess();
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
		// Login here also hands over the contact and group events that were queued for this user
		// while no one was logged in as them.
		EMContactManager.getInstance().deliverPending();
		EMGroupManager.getInstance().deliverPending();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return "com.easemob.chat.incoming.voicecall";
	}

	/** 会话都在内存里，无需加载 */
	public void loadAllConversations() {
	}

	/** 当前用户与 username(单聊) 或群 id(群聊) 的会话 */
	public synchronized EMConversation getConversation(String username) {
		return conversationOf(currentUser, username);
	}

	private EMConversation conversationOf(String owner, String id) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(id, conversation);
		}
		return conversation;
	}

	/** 同意好友请求 */
	public void acceptInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().acceptInvitation(username);
	}

	/** 消息存入发送方的会话，再存入接收方(单聊的对方或群的其他成员)的会话 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String to = message.getTo();
		List<String> members = null;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = EMGroupManager.getInstance().getGroup(to);
			members = group == null ? new ArrayList<String>() : group.getMembers();
		}
		String from = getCurrentUser();
		if (from == null) {
			callback.onError(NOT_LOGGED_IN, "not logged in");
			return;
		}
		synchronized (this) {
			// Sender and time are stamped here, and the same message object goes into every
			// receiving conversation, so all of them share one instance.
			message.sent(from, System.currentTimeMillis());
			conversationOf(from, to).addMessage(message);
			if (members != null) {
				for (String member : members) {
					if (!member.equals(from)) {
						conversationOf(member, to).addMessage(message);
					}
				}
			} else if (!to.equals(from)) {
				conversationOf(to, from).addMessage(message);
			}
		}
		callback.onSuccess();
	}

	/**
	 * 测试用：连接断开，通知所有连接监听器 (error 为 -1014 时表示账号在别处登录)。
	 */
	public void notifyDisconnected(int error) {
		List<EMConnectionListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener listener : listeners) {
			listener.onDisconnected(error);
		}
	}

	/** 测试用：清空整个进程内的"服务器"(账号、会话、好友、群组、监听器、选项) */
	public void reset() {
		synchronized (this) {
			accounts.clear();
			conversations.clear();
			connectionListeners.clear();
			chatOptions = new EMChatOptions();
			currentUser = null;
		}
		EMContactManager.getInstance().reset();
		EMGroupManager.getInstance().reset();
	}
}
