/*
 * Runs the main screen: a contacts list whose first rows are the fixed "new friends" and "group"
 * entries, followed by friends sorted by display name. Picking a fixed entry swaps in the
 * invite-message list or the group list, and a settings fragment can replace the whole list area.
 * Listeners registered in onCreate turn friend invitations, acceptances and group join
 * applications into InviteMessgeDao rows and refresh what is on screen. Each refresh method clears
 * and refills the same list object its adapter holds, then notifies the adapter. onDestroy
 * unregisters the listeners.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.tormetro.futuer_text.NewGroupTypeActivity;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.easemob.Constant;
import com.tormetro.futuer_text.easemob.adapter.ContactAdapter;
import com.tormetro.futuer_text.easemob.adapter.NewFriendsMsgAdapter;
import com.tormetro.futuer_text.easemob.db.EaseMobUserDao;
import com.tormetro.futuer_text.easemob.db.InviteMessgeDao;
import com.tormetro.futuer_text.easemob.domain.InviteMessage;
import com.tormetro.futuer_text.easemob.domain.User;
import com.tormetro.futuer_text.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 主页面: 通讯录(固定项"申请与通知", "群聊", 然后是好友)和设置
 * 
 * 好友邀请和加群申请由这里注册的监听器存入InviteMessgeDao
 */
public class EasemobMainActivity extends BaseActivity {
	/**
	 * Set in onCreate and not cleared here. onDestroy compares it with this to decide whether this
	 * activity still owns the contact listener.
	 */
	private static EasemobMainActivity instance;

	private TextView tv_title;
	private View btn_back;
	private View fl_lists;
	private View fragment_container;
	private ListView lv_contacts;
	private ListView lv_new_friends;
	private ListView lv_groups;

	/**
	 * The three lists are handed to their adapters once and only mutated in place afterwards, so
	 * the adapters always see the current data.
	 */
	private List<User> contacts = new ArrayList<User>();
	private ContactAdapter<User> contactAdapter;
	private List<InviteMessage> inviteMessages = new ArrayList<InviteMessage>();
	private NewFriendsMsgAdapter newFriendsMsgAdapter;
	private List<EMGroup> groups = new ArrayList<EMGroup>();
	private ContactAdapter<EMGroup> groupAdapter;

	private InviteMessgeDao inviteMessgeDao;
	private EaseMobUserDao easeMobUserDao;
	private SettingsFragment settingsFragment;
	/**
	 * Kept in a field so onDestroy can remove this exact listener object.
	 */
	private MyGroupChangeListener groupChangeListener;

	public static EasemobMainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = findViewById(R.id.btn_back);
		fl_lists = findViewById(R.id.fl_lists);
		fragment_container = findViewById(R.id.fragment_container);
		lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		lv_new_friends = (ListView) findViewById(R.id.lv_new_friends);
		lv_groups = (ListView) findViewById(R.id.lv_groups);

		inviteMessgeDao = new InviteMessgeDao(this);
		easeMobUserDao = new EaseMobUserDao(this);

		contactAdapter = new ContactAdapter<User>(this, contacts);
		lv_contacts.setAdapter(contactAdapter);
		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight onto contacts because the list has no header rows. The
				// fixed entries are told apart only by their username constants.
				String username = contacts.get(position).getUsername();
				if (Constant.NEW_FRIENDS_USERNAME.equals(username)) {
					showNewFriends();
				} else if (Constant.GROUP_USERNAME.equals(username)) {
					showGroups();
				} else {
					startActivity(new Intent(EasemobMainActivity.this, ChatActivity.class)
							.putExtra("userId", username).putExtra("chatType", ChatActivity.CHATTYPE_SINGLE));
				}
			}
		});

		newFriendsMsgAdapter = new NewFriendsMsgAdapter(this, R.layout.row_invite_msg, inviteMessages);
		lv_new_friends.setAdapter(newFriendsMsgAdapter);

		groupAdapter = new ContactAdapter<EMGroup>(this, groups);
		lv_groups.setAdapter(groupAdapter);
		lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = groups.get(position);
				startActivity(new Intent(EasemobMainActivity.this, GroupSimpleDetailActivity.class)
						.putExtra("groupId", group.getGroupId()).putExtra("groupName", group.getGroupName()));
			}
		});

		settingsFragment = new SettingsFragment();
		// Added once and hidden; showSettings and showContacts only toggle its visibility and
		// never add it again.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, settingsFragment)
				.hide(settingsFragment).commit();

		// 监听好友邀请和加群申请
		EMContactManager.getInstance().setContactListener(new MyContactListener());
		// The contact listener is set, while the group listener is added, which is why onDestroy
		// has to remove the group listener explicitly.
		groupChangeListener = new MyGroupChangeListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);

		// The view argument is unused, so null is enough here. The contacts list is the first
		// thing shown.
		showContacts(null);
		// The conflict flag is read here for a fresh launch and in onNewIntent when this activity
		// is already running.
		if (getIntent().getBooleanExtra("conflict", false)) {
			showConflictDialog();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the new extras.
		setIntent(intent);
		if (intent.getBooleanExtra("conflict", false)) {
			showConflictDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Contacts are always reloaded, but a sub-list only if it is the one showing, since other
		// screens may have changed the data while this one was in the background.
		refreshContacts();
		if (lv_new_friends.getVisibility() == View.VISIBLE) {
			refreshNewFriends();
		} else if (lv_groups.getVisibility() == View.VISIBLE) {
			refreshGroups();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 较早的实例不清除新实例设的监听
		if (instance == this) {
			EMContactManager.getInstance().setContactListener(null);
		}
		// Removal is unconditional because each instance adds its own group listener object.
		EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
	}

	/**
	 * 账号在别处登录: 提示后退出到登录页
	 */
	private void showConflictDialog() {
		// The dialog cannot be cancelled, so the user must confirm. The handler logs out, then
		// finishes this screen, then opens the login screen.
		new android.app.AlertDialog.Builder(this).setTitle(R.string.tixing)
				.setMessage(R.string.im_connect_conflict).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						WawoApplication.getInstance().logout();
						finish();
						startActivity(new Intent(EasemobMainActivity.this, LoginActivity.class));
					}
				}).show();
	}

	/** 通讯录 */
	public void showContacts(View view) {
		// Resets every sub-view, which is why back() can simply reuse this method from either
		// sub-list.
		getSupportFragmentManager().beginTransaction().hide(settingsFragment).commit();
		fragment_container.setVisibility(View.GONE);
		fl_lists.setVisibility(View.VISIBLE);
		lv_contacts.setVisibility(View.VISIBLE);
		lv_new_friends.setVisibility(View.GONE);
		lv_groups.setVisibility(View.GONE);
		btn_back.setVisibility(View.GONE);
		tv_title.setText(R.string.im_contacts);
		refreshContacts();
	}

	/** 设置 */
	public void showSettings(View view) {
		// Leaves the list visibilities as they are; a later showContacts restores them explicitly.
		fl_lists.setVisibility(View.GONE);
		fragment_container.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.GONE);
		tv_title.setText(R.string.im_settings);
		getSupportFragmentManager().beginTransaction().show(settingsFragment).commit();
	}

	/** 申请与通知 */
	private void showNewFriends() {
		// Only swaps the list inside fl_lists; the back button is what returns to contacts.
		lv_contacts.setVisibility(View.GONE);
		lv_new_friends.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.application_and_notification);
		refreshNewFriends();
	}

	/** 我的群组 */
	private void showGroups() {
		lv_contacts.setVisibility(View.GONE);
		lv_groups.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.group_chat);
		refreshGroups();
	}

	/** 从申请与通知或群组返回通讯录 */
	public void back(View view) {
		showContacts(view);
	}

	public void addContact(View view) {
		startActivity(new Intent(this, AddContactActivity.class));
	}

	public void newGroup(View view) {
		startActivity(new Intent(this, NewGroupTypeActivity.class));
	}

	public void robots(View view) {
		startActivity(new Intent(this, RobotsActivity.class));
	}

	/**
	 * 固定项在前, 好友按显示名排序
	 */
	private void refreshContacts() {
		// Example: a map holding the new-friends entry, the group entry, "bob" and "alice" gives
		// alice, bob after sorting. The group entry then goes to index 0 and the new-friends entry
		// in front of it, giving [new friends, group, alice, bob]. A null map leaves the list
		// empty.
		contacts.clear();
		Map<String, User> contactList = WawoApplication.getInstance().getContactList();
		User newFriends = null;
		User groupUser = null;
		if (contactList != null) {
			for (User user : contactList.values()) {
				if (Constant.NEW_FRIENDS_USERNAME.equals(user.getUsername())) {
					newFriends = user;
				} else if (Constant.GROUP_USERNAME.equals(user.getUsername())) {
					groupUser = user;
				} else {
					contacts.add(user);
				}
			}
		}
		Collections.sort(contacts, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				// String.compareTo is case-sensitive and compares UTF-16 units, so "Zed" sorts
				// before "amy".
				return lhs.getShowName().compareTo(rhs.getShowName());
			}
		});
		if (groupUser != null) {
			contacts.add(0, groupUser);
		}
		if (newFriends != null) {
			contacts.add(0, newFriends);
		}
		contactAdapter.notifyDataSetChanged();
	}

	private void refreshNewFriends() {
		inviteMessages.clear();
		// Reloads the whole table, newest first as the DAO returns it.
		inviteMessages.addAll(inviteMessgeDao.getMessagesList());
		newFriendsMsgAdapter.notifyDataSetChanged();
	}

	private void refreshGroups() {
		groups.clear();
		groups.addAll(EMGroupManager.getInstance().getAllGroups());
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * 保存一条申请与通知(替换此人之前的同类消息)
	 */
	private void saveInviteMessage(String from, String groupId, String groupName, String reason,
			InviteMessage.InviteMesageStatus status) {
		// Deleting first keeps at most one friend message per sender and one application per
		// sender and group. Because an acceptance also has a null groupId, it replaces an earlier
		// invitation from the same user.
		inviteMessgeDao.deleteMessage(from, groupId);
		InviteMessage msg = new InviteMessage();
		msg.setFrom(from);
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		msg.setTime(System.currentTimeMillis());
		msg.setStatus(status);
		inviteMessgeDao.saveMessage(msg);
		// When the list is hidden, showNewFriends or onResume reloads it later.
		if (lv_new_friends.getVisibility() == View.VISIBLE) {
			refreshNewFriends();
		}
	}

	/**
	 * 好友变化监听, 回调可能在其他线程, 都转到UI线程处理
	 */
	class MyContactListener implements EMContactListener {

		@Override
		public void onContactAdded(final List<String> usernames) {
			// The list and adapter changes below are posted to the UI thread through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					Map<String, User> contactList = WawoApplication.getInstance().getContactList();
					for (String username : usernames) {
						// Uses the app's known User, with its nick and avatar, when there is one;
						// otherwise it builds a User with only the username.
						User user = WawoApplication.getInstance().getUserMap().get(username);
						if (user == null) {
							user = new User();
							user.setUsername(username);
						}
						if (contactList != null) {
							contactList.put(username, user);
						}
						// Saving with replace means an already stored username is overwritten
						// rather than duplicated.
						easeMobUserDao.saveContact(user);
					}
					refreshContacts();
				}
			});
		}

		@Override
		public void onContactInvited(final String username, final String reason) {
			runOnUiThread(new Runnable() {
				public void run() {
					saveInviteMessage(username, null, null, reason, InviteMessage.InviteMesageStatus.BEINVITEED);
				}
			});
		}

		@Override
		public void onContactAgreed(final String username) {
			runOnUiThread(new Runnable() {
				public void run() {
					// An acceptance carries no reason, so null is stored.
					saveInviteMessage(username, null, null, null, InviteMessage.InviteMesageStatus.BEAGREED);
				}
			});
		}
	}

	/**
	 * 加群申请监听
	 */
	class MyGroupChangeListener implements GroupChangeListener {

		@Override
		public void onApplicationReceived(final String groupId, final String groupName, final String applyer,
				final String reason) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The applicant becomes the sender, and the non-null groupId keys the message
					// to this group.
					saveInviteMessage(applyer, groupId, groupName, reason, InviteMessage.InviteMesageStatus.BEAPPLYED);
				}
			});
		}
	}
}
