/*
 * Robolectric tests of the IM side: the main screen's entries and settings rows, friend requests
 * through the add-contact search and the new-friends list, group creation, joining and applying,
 * chatting with an embedded picture, message settings and the conflict disconnect. Users are
 * switched with register, signIn and login, and the EMChatManager, EMContactManager and
 * EMGroupManager instances are fetched again after each switch, so requests, groups and messages
 * made by one user are checked from another's side. Lists are read by asking their adapters to
 * draw rows, and started screens are checked through nextStarted before being opened.
 */
package com.tormetro.futuer_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMChatOptions;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.dao.UserGroupDao;
import com.tormetro.futuer_text.easemob.activity.AddContactActivity;
import com.tormetro.futuer_text.easemob.activity.AlertDialog;
import com.tormetro.futuer_text.easemob.activity.ChatActivity;
import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;
import com.tormetro.futuer_text.easemob.activity.GroupDetailsActivity;
import com.tormetro.futuer_text.easemob.activity.GroupSimpleDetailActivity;
import com.tormetro.futuer_text.easemob.activity.LoginActivity;
import com.tormetro.futuer_text.easemob.activity.MessageSettingActivity;
import com.tormetro.futuer_text.easemob.activity.NewGroupActivity;
import com.tormetro.futuer_text.easemob.activity.RobotsActivity;
import com.tormetro.futuer_text.easemob.receiver.VoiceCallReceiver;
import com.tormetro.futuer_text.easemob.utils.PreferenceUtils;
import com.tormetro.futuer_text.utils.ChatContentUtil;
import com.tormetro.futuer_text.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Contacts, friend requests, groups, chat and IM settings. */
public class ImTest extends AppTestBase {

	@Test
	public void mainScreenShowsFixedEntriesAndOpensEntriesAndSettingsRows() {
		EasemobMainActivity main = signIn("13950000001", "nan");
		ListView contacts = main.findViewById(R.id.lv_contacts);
		assertEquals("申请与通知\n群聊\n", rowTexts(contacts));
		clickItem(contacts, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lv_groups).getVisibility());
		main.back(null);
		assertEquals(View.VISIBLE, contacts.getVisibility());

		main.addContact(null);
		assertEquals(AddContactActivity.class.getName(), startedClass());
		main.newGroup(null);
		assertEquals(NewGroupTypeActivity.class.getName(), startedClass());
		main.robots(null);
		assertEquals(RobotsActivity.class.getName(), startedClass());

		main.showSettings(null);
		idle();
		// rows and screens are read pairwise by index, so both arrays must stay in the same order.
		int[] rows = { R.id.rl_username_setting, R.id.rl_rank_setting, R.id.rl_userinfo_setting, R.id.rl_msg_setting,
				R.id.rl_mall_setting, R.id.rl_about_setting };
		Class<?>[] screens = { UserNameActivity.class, RankActivity.class, UserInfoActivity.class,
				MessageSettingActivity.class, MallActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent started = nextStarted();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The user-info row passes the signed-in user's own MD5 name as targetuser.
			if (screens[i] == UserInfoActivity.class) {
				assertEquals(md5("13950000001"), started.getStringExtra("targetuser"));
			}
		}
	}

	@Test
	public void friendRequestAcceptedThroughNewFriendsMakesBothContactsAndIsRefusedAfterwards() {
		String a = "13950000011", b = "13950000012";
		register(b, "secret" + b, "nv");
		EasemobMainActivity main = signIn(a, "nan");
		main.addContact(null);
		AddContactActivity add = open(AddContactActivity.class);
		// The indicator in the single search result sends the friend request.
		search(add, b).findViewById(R.id.indicator).performClick();
		waitUntil(() -> "请求已发送，等待对方验证".equals(latestToast()));

		// B sees the request under the fixed "new friends" entry and accepts it
		main = login(b, "secret" + b);
		// Fixed entry 0 opens the new-friends list in place of the contacts.
		clickItem(main.findViewById(R.id.lv_contacts), 0);
		ListView requests = main.findViewById(R.id.lv_new_friends);
		assertEquals(View.VISIBLE, requests.getVisibility());
		View request = row(requests, 0);
		assertEquals("请求加你为好友", text(request, R.id.message));
		TextView agree = request.findViewById(R.id.user_state);
		assertEquals("同意", agree.getText().toString());
		agree.performClick();
		waitUntil(() -> "已同意".equals(agree.getText().toString()));
		// Accepting adds a to b's contact list held by the application.
		waitUntil(() -> WawoApplication.getInstance().getContactList().containsKey(md5(a)));

		// A, logging in again, has B among the contacts and only B's answer in his own notices,
		// and cannot add B or himself
		main = login(a, "secret" + a);
		// After the two fixed entries, b is the only contact.
		assertEquals("申请与通知\n群聊\nnick" + b + "\n", rowTexts(main.findViewById(R.id.lv_contacts)));
		clickItem(main.findViewById(R.id.lv_contacts), 0);
		assertEquals("nick" + b + "\n", rowTexts(main.findViewById(R.id.lv_new_friends)));
		assertEquals("已同意你的好友请求", text(row(main.findViewById(R.id.lv_new_friends), 0), R.id.message));
		main.addContact(null);
		add = open(AddContactActivity.class);
		search(add, b).findViewById(R.id.indicator).performClick();
		// Both refusals open the app's AlertDialog screen with the message in its msg extra,
		// rather than a toast.
		assertEquals("此用户已经是你的好友", refusal());
		search(add, a).findViewById(R.id.indicator).performClick();
		assertEquals("不能添加自己为好友", refusal());
	}

	@Test
	public void groupsAreJoinedOrAppliedToAndTheOwnerAcceptsTheApplication() throws Exception {
		String a = "13950000021", b = "13950000022";
		register(b, "secret" + b, "nv");
		EasemobMainActivity main = signIn(a, "nan");
		String open = createGroup(main, "open" + a, false);
		String closed = createGroup(main, "closed" + a, true);

		// the owner opens his group from "my groups", then its details
		clickItem(main.findViewById(R.id.lv_contacts), 1);
		ListView groups = main.findViewById(R.id.lv_groups);
		assertEquals("open" + a + "\nclosed" + a + "\n", rowTexts(groups));
		clickItem(groups, 0);
		GroupSimpleDetailActivity mine = open(GroupSimpleDetailActivity.class);
		waitUntil(() -> mine.findViewById(R.id.iv_more).getVisibility() == View.VISIBLE);
		// The owner sees the more button and no join button.
		assertEquals(View.GONE, mine.findViewById(R.id.btn_add_to_group).getVisibility());
		// createGroup always picks type 0,0, so the type shown is the one for 0_0.
		assertEquals(WawoApplication.getInstance().getGroupTypeShow("0_0"), text(mine.getWindow().getDecorView(), R.id.tv_type));
		mine.more(null);
		GroupDetailsActivity details = open(GroupDetailsActivity.class);
		waitUntil(() -> text(details.getWindow().getDecorView(), R.id.tv_group_desc).equals("about open" + a));
		assertEquals("open" + a, text(details.getWindow().getDecorView(), R.id.tv_group_name));

		// B joins the public group at once, and applies to the members-only one
		login(b, "secret" + b);
		GroupSimpleDetailActivity join = groupScreen(open);
		join.addToGroup(null);
		waitUntil(() -> "已加入群聊".equals(latestToast()));
		assertTrue(EMGroupManager.getInstance().getGroup(open).getMembers().contains(md5(b)));
		GroupSimpleDetailActivity apply = groupScreen(closed);
		apply.addToGroup(null);
		waitUntil(() -> "申请已发送，等待群主同意".equals(latestToast()));
		// Applying does not make b a member until the owner accepts.
		assertFalse(EMGroupManager.getInstance().getGroup(closed).getMembers().contains(md5(b)));
		EMContactManager.getInstance().addContact(md5(a), "hello");

		// the owner finds the application under "new friends" (above B's friend request) and accepts it
		main = login(a, "secret" + a);
		clickItem(main.findViewById(R.id.lv_contacts), 0);
		ListView notices = main.findViewById(R.id.lv_new_friends);
		View application = row(notices, 0);
		assertEquals(View.VISIBLE, application.findViewById(R.id.ll_group).getVisibility());
		assertEquals("closed" + a, text(application, R.id.tv_groupName));
		assertEquals("申请加入群", text(application, R.id.message));
		TextView agree = application.findViewById(R.id.user_state);
		agree.performClick();
		// After accepting, the button is disabled and shows the accepted text, and b is a member.
		waitUntil(() -> !agree.isEnabled() && "已同意".equals(agree.getText().toString()));
		assertTrue(EMGroupManager.getInstance().getGroup(closed).getMembers().contains(md5(b)));

		// the friend request, drawn into that recycled row as the list does, can still be accepted
		View request = notices.getAdapter().getView(1, application, notices);
		assertEquals(View.GONE, request.findViewById(R.id.ll_group).getVisibility());
		assertEquals("hello", text(request, R.id.message));
		assertTrue(agree.isEnabled() && agree.getBackground() != null && "同意".equals(agree.getText().toString()));
	}

	@Test
	public void newGroupIsCreatedInImAndFoundByTheServerThroughItsImId() {
		EasemobMainActivity main = signIn("13950000031", "nv");
		NewGroupActivity create = pickType(main, 2, 1);
		WawoApplication app = WawoApplication.getInstance();
		// Type indices 2 and 1 appear as the parent and learn array entries joined by an
		// underscore.
		assertEquals(app.getParentArr()[2] + "_" + app.getLearnArr()[1], text(create.getWindow().getDecorView(), R.id.tv_group_type));
		create.save(null);
		assertEquals("请输入群组名称", latestToast());
		assertTrue(EMGroupManager.getInstance().getAllGroups().isEmpty());

		((EditText) create.findViewById(R.id.et_group_name)).setText("learners");
		create.save(null);
		waitUntil(create::isFinishing);
		assertEquals("操作成功", latestToast());
		String id = EMGroupManager.getInstance().getAllGroups().get(0).getGroupId();
		String[] answer = new String[1];
		new UserGroupDao().getGroupInfo(id, into(answer));
		String found = await(answer);
		// The server record must carry the name, the 2_1 type and the avatar value checked here.
		assertTrue(found, found.contains("\"ug_emname\":\"learners\"") && found.contains("\"ug_type\":\"2_1\"")
				&& found.contains("\"ug_avatar\":\"learn\""));
	}

	@Test
	public void chatFromAContactAndFromANotificationShowsTheDrawnText() throws Exception {
		String a = "13950000041", b = "13950000042";
		register(a, "secret" + a, "nan");
		register(b, "secret" + b, "nv");
		login(a, "secret" + a);
		EMContactManager.getInstance().addContact(md5(b), null);
		login(b, "secret" + b);
		EMChatManager.getInstance().acceptInvitation(md5(a));

		EasemobMainActivity main = login(a, "secret" + a);
		// Row 2 is b, after the two fixed entries.
		clickItem(main.findViewById(R.id.lv_contacts), 2);
		ChatActivity chat = open(ChatActivity.class);
		assertEquals("nick" + b, text(chat.getWindow().getDecorView(), R.id.tv_name));
		// The picture URL points at the test server's chatimg path, so the download goes to it.
		String picture = server.url().replace("/service.php", "/chatimg/cat");
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hi " + ChatContentUtil.newImgContent(picture, "猫"));
		chat.send(null);
		assertDrawn(chat);
		// The picture is fetched and stored in the bitmap disk cache.
		waitUntil(() -> WawoApplication.getInstance().getBitmapUtils().getBitmapFileFromDiskCache(picture) != null);

		// B gets a notification; its click opens the chat with A
		login(b, "secret" + b);
		EMMessage received = EMChatManager.getInstance().getConversation(md5(a)).getAllMessages().get(0);
		// The IM options' notification click listener returns the intent that opens the chat with
		// the sender.
		Intent click = EMChatManager.getInstance().getChatOptions().getOnNotificationClickListener().onNotificationClick(received);
		ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, click).setup().get();
		assertEquals("nick" + a, text(opened.getWindow().getDecorView(), R.id.tv_name));
		assertDrawn(opened);
	}

	@Test
	public void messageSettingsAreKeptAndSetOnTheImOptions() {
		MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		int[] boxes = { R.id.cb_notification, R.id.cb_sound, R.id.cb_vibrate, R.id.cb_speaker };
		for (int box : boxes) {
			assertTrue(((CheckBox) settings.findViewById(box)).isChecked());
		}
		settings.findViewById(R.id.cb_sound).performClick();
		settings.findViewById(R.id.cb_speaker).performClick();
		PreferenceUtils saved = PreferenceUtils.getInstance(settings);
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		assertFalse(saved.getSettingMsgSound() || saved.getSettingMsgSpeaker() || options.getNoticedBySound() || options.getUseSpeaker());
		assertTrue(saved.getSettingMsgNotification() && saved.getSettingMsgVibrate() && options.getNotifyBySoundAndVibrate());

		MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cb_sound)).isChecked());
		again.findViewById(R.id.cb_sound).performClick();
		// Checking sound again updates the preferences and the IM options together.
		assertTrue(saved.getSettingMsgSound() && options.getNoticedBySound());
	}

	@Test
	public void conflictDisconnectOpensMainScreenThatLogsOut() throws Exception {
		EasemobMainActivity main = signIn("13950000051", "nan");
		String action = EMChatManager.getInstance().getIncomingVoiceCallBroadcastAction();
		boolean registered = false;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			registered |= w.broadcastReceiver instanceof VoiceCallReceiver && w.intentFilter.hasAction(action);
		}
		assertTrue(registered);

		// The first disconnect code starts no screen; only the second does.
		EMChatManager.getInstance().notifyDisconnected(-1);
		idle();
		assertNull(nextStarted());
		EMChatManager.getInstance().notifyDisconnected(-1014);
		// the manifest's launch mode hands the intent to the running main screen, as the system does
		idle();
		Intent conflict = nextStarted();
		// The main screen is singleTask, so the conflict intent is delivered to the running
		// instance through onNewIntent, done here by hand.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(conflict.getComponent(), 0).launchMode);
		new Instrumentation().callActivityOnNewIntent(main, conflict);
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登录", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog finishes the main screen, clears the IM current user and starts
		// the login screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		open(LoginActivity.class);
	}

	// ---------------------------------------------------------------- helpers

	private static String md5(String phone) {
		return StringUtil.string2MD5(phone);
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String startedClass() {
		return nextStarted().getComponent().getClassName();
	}

	/** The row a list's adapter draws at that position. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter draw a new row for each call.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowTexts(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(text(row(list, i), R.id.name)).append('\n');
		}
		return out.toString();
	}

	private static void clickItem(ListView list, int position) {
		// Passes the drawn row as the clicked view, with the position as the item id.
		list.performItemClick(row(list, position), position, position);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Searches on the add-contact screen and returns the single result's row. */
	private static View search(AddContactActivity add, String keyword) {
		((EditText) add.findViewById(R.id.edit_note)).setText(keyword);
		add.searchContact(null);
		ListView result = add.findViewById(R.id.lv_result);
		// Waits until exactly one result appears and its name is the nickname for that keyword.
		waitUntil(() -> result.getAdapter().getCount() == 1 && text(row(result, 0), R.id.name).equals("nick" + keyword));
		return row(result, 0);
	}

	/** The message of the refusal dialog the add-contact screen opened. */
	private static String refusal() {
		// Reads the next started screen, which must be the app's AlertDialog activity.
		Intent intent = nextStarted();
		assertEquals(AlertDialog.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("msg");
	}

	/** From the main screen's "new group" entry, picks a type in NewGroupTypeActivity. */
	private static NewGroupActivity pickType(EasemobMainActivity main, int group, int child) {
		main.newGroup(null);
		ExpandableListView types = open(NewGroupTypeActivity.class).findViewById(R.id.elv_group_type);
		types.expandGroup(group);
		// With only this group expanded, its child sits at flat position group + 1 + child; for
		// pickType(main, 2, 1), groups 0 and 1 take positions 0 and 1, group 2 is at 2 and its
		// child 1 at 4.
		types.performItemClick(null, group + 1 + child, 0);
		return open(NewGroupActivity.class);
	}

	private static String createGroup(EasemobMainActivity main, String name, boolean approval) {
		NewGroupActivity create = pickType(main, 0, 0);
		((EditText) create.findViewById(R.id.et_group_name)).setText(name);
		((EditText) create.findViewById(R.id.et_group_introduction)).setText("about " + name);
		((CheckBox) create.findViewById(R.id.cb_need_approval)).setChecked(approval);
		create.save(null);
		waitUntil(create::isFinishing);
		// The group just created is taken as the last entry of all groups.
		return EMGroupManager.getInstance().getAllGroups().get(EMGroupManager.getInstance().getAllGroups().size() - 1)
				.getGroupId();
	}

	/** The group screen as the main screen's group list starts it, once its join button shows. */
	private static GroupSimpleDetailActivity groupScreen(String groupId) {
		// The screen is built from an intent carrying only the groupId extra.
		GroupSimpleDetailActivity screen = Robolectric.buildActivity(GroupSimpleDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupSimpleDetailActivity.class).putExtra("groupId", groupId))
				.setup().get();
		waitUntil(() -> screen.findViewById(R.id.btn_add_to_group).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** The chat shows the one message: its words as text, its picture segment as an image. */
	private static void assertDrawn(ChatActivity chat) {
		// Exactly one message must be listed; its text starts with the words typed and holds one
		// ImageSpan for the picture segment.
		ListView list = chat.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		CharSequence shown = ((TextView) row(list, 0).findViewById(R.id.tv_chatcontent)).getText();
		assertTrue(shown.toString(), shown.toString().startsWith("hi "));
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
	}
}
