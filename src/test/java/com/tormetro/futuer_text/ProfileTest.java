package com.tormetro.futuer_text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.UserDao;
import com.tormetro.futuer_text.easemob.activity.AddContactActivity;
import com.tormetro.futuer_text.easemob.activity.AlertDialog;
import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;
import com.tormetro.futuer_text.easemob.activity.RobotsActivity;
import com.tormetro.futuer_text.easemob.activity.SplashActivity;
import com.tormetro.futuer_text.utils.DensityUtil;
import com.tormetro.futuer_text.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ProfileTest extends AppTestBase {

	/** Own profile from the settings row; avatar from the album -> crop -> multipart upload -> profile update. */
	@Test
	public void ownProfileChangesAvatarThroughAlbumCropAndUpload() throws Exception {
		UserInfoActivity profile = ownProfile(signIn("13920000001", "nan"));
		String shown = texts(profile.getWindow().getDecorView());
		assertTrue(shown, shown.contains("nick13920000001\n") && shown.contains("男\n") && shown.contains("我的秀"));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_edit).getVisibility());

		profile.findViewById(R.id.riv_avatar).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_albums).performClick();
		Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.parse("content://media/external/images/7"), crop.getData());
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitUntil(() -> "操作成功".equals(latestToast()));

		String avatar = WawoApplication.getInstance().getUserBean().getUi_avatarurl();
		assertTrue(avatar, avatar.startsWith(server.url().replace("/service.php", "/avatar/")));
		assertEquals(avatar, readBack().getUi_avatarurl());
		// the stored picture is the file the crop was saved to, sent as a multipart part
		File saved = null;
		for (File f : WawoApplication.getInstance().getCacheFolder().listFiles()) {
			if (f.getName().matches("\\d+\\.jpg") && (saved == null || f.lastModified() >= saved.lastModified())) {
				saved = f;
			}
		}
		try (InputStream in = new URL(avatar).openStream()) {
			assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
		}
	}

	/** Another user's profile (a visit) and the owner's visitor list, latest first, opens the visitor. */
	@Test
	public void lookingAtAnotherProfileShowsInItsOwnersVisitorList() {
		register("13920000011", "secret13920000011", "nv");
		String owner = StringUtil.string2MD5("13920000011");
		signIn("13920000012", "nan");
		UserInfoActivity other = profileOf(owner);
		String shown = texts(other.getWindow().getDecorView());
		assertTrue(shown, shown.contains("nick13920000011\n") && shown.contains("她的秀") && shown.contains("她的访客"));
		assertEquals(View.GONE, other.findViewById(R.id.rl_edit).getVisibility());
		other.findViewById(R.id.riv_avatar).performClick(); // no avatar change on another's profile
		assertEquals(null, latestPopup());
		signIn("13920000013", "nv");
		profileOf(owner);

		UserInfoActivity mine = ownProfile(login("13920000011", "secret13920000011"));
		mine.myVisitor(null);
		VisitorListActivity visitors = open(VisitorListActivity.class);
		ListView list = (ListView) visitors.findViewById(R.id.lv_visitor_list);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("nick13920000013\nnick13920000012\n", texts(list));
		list.performItemClick(list.getChildAt(1), 1, 1);
		UserInfoActivity visitor = open(UserInfoActivity.class);
		waitUntil(() -> texts(visitor.getWindow().getDecorView()).contains("nick13920000012\n"));
		assertTrue(texts(visitor.getWindow().getDecorView()).contains("他的秀"));
	}

	/** Sex and emotion pickers, birthday picker, signature; saved, shown on the profile and read back from the server. */
	@Test
	public void editedProfileIsSavedShownAndReadBack() {
		UserInfoActivity profile = ownProfile(signIn("13920000021", "nan"));
		profile.findViewById(R.id.rl_edit).performClick();
		UserInfoEditActivity edit = open(UserInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.et_usernick)).setText(" 新昵称 "); // typed first, kept through the other changes

		edit.sexEdit(null);
		tapRow(edit, 3); // the row below the current "男"
		edit.emotionalEdit(null);
		tapRow(edit, 4); // two rows below "保密"
		pickBirthday(edit, 1990, 5, 3);
		int age = Period.between(LocalDate.of(1990, 5, 3), LocalDate.now()).getYears();
		waitUntil(() -> text(edit, R.id.tv_sex).equals("女") && text(edit, R.id.tv_emotion).equals("单身"));
		assertEquals(age + "岁", text(edit, R.id.tv_age));

		edit.editSignature(null);
		SignatureActivity signature = open(SignatureActivity.class);
		((RadioButton) signature.findViewById(R.id.rb_sign_2)).setChecked(true);
		assertEquals("世界很大，朋友很多。", text(signature, R.id.et_signature));
		assertEquals("30", text(signature, R.id.tv_text_num));
		((EditText) signature.findViewById(R.id.et_signature)).setText("每天一张图");
		assertEquals("35", text(signature, R.id.tv_text_num));
		signature.saveSignature(null);
		assertTrue(signature.isFinishing());
		waitUntil(() -> text(edit, R.id.tv_signature).equals("每天一张图"));

		edit.saveInfo(null);
		assertTrue(edit.isFinishing());
		waitUntil(() -> "操作成功".equals(latestToast()));
		String shown = texts(profile.getWindow().getDecorView());
		assertTrue(shown, shown.contains("新昵称\n") && shown.contains("女\n") && shown.contains("单身\n")
				&& shown.contains(age + "岁\n") && shown.contains("每天一张图\n"));
		UserBean back = readBack();
		assertEquals("新昵称|nv|emotional_single|1990-05-03|每天一张图|" + age, back.getUi_nickname() + "|" + back.getUi_sex() + "|"
				+ back.getUi_emotional() + "|" + back.getUi_birthday() + "|" + back.getUi_signature() + "|" + back.getUi_age());
		UserBean saved = offlineStart(); // the saved profile: the edited fields and the rest of the user
		assertEquals("新昵称|" + back.getWawonumber() + "|" + back.getU_id(), saved.getUi_nickname() + "|" + saved.getWawonumber() + "|" + saved.getU_id());
	}

	/** DateUtil's age rule as the edit screen shows it, the picker's refusal of a future day, and an empty nickname. */
	@Test
	public void birthdayRulesAndEmptyNickname() {
		ownProfile(signIn("13920000022", "nv")).edit(null);
		UserInfoEditActivity edit = open(UserInfoEditActivity.class);
		LocalDate today = LocalDate.now();
		LocalDate twentyYears = today.minusYears(20);
		pickBirthday(edit, twentyYears.getYear(), twentyYears.getMonthValue(), twentyYears.getDayOfMonth());
		assertEquals("20岁", text(edit, R.id.tv_age));
		LocalDate dayAfter = twentyYears.plusDays(1); // birthday not reached yet this year
		pickBirthday(edit, dayAfter.getYear(), dayAfter.getMonthValue(), dayAfter.getDayOfMonth());
		assertEquals("19岁", text(edit, R.id.tv_age));
		LocalDate tomorrow = today.plusDays(1); // a future day goes back to today
		pickBirthday(edit, tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
		assertEquals("0岁", text(edit, R.id.tv_age));
		assertEquals(today.toString(), edit.getTempUserBean().getUi_birthday());

		((EditText) edit.findViewById(R.id.et_usernick)).setText("   ");
		edit.saveInfo(null);
		assertEquals("请填写昵称", latestToast());
		assertFalse(edit.isFinishing());
		assertEquals("nick13920000022", readBack().getUi_nickname());
	}

	/** The camera path needs external storage; an unknown user's profile shows the server's refusal. */
	@Test
	public void cameraNeedsStorageAndUnknownProfileIsRefused() {
		UserInfoActivity profile = ownProfile(signIn("13920000041", "nan"));
		profile.changeAvatar(null);
		latestPopup().getContentView().findViewById(R.id.tv_camera).performClick();
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("未找到存储卡，无法保存照片", latestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(WawoApplication.getInstance().getCacheFolder(), "avatar_cache.jpg")), crop.getData());

		UserInfoActivity unknown = profileOf("nobody");
		assertEquals("用户不存在", latestToast());
		assertEquals("nobody", text(unknown, R.id.tv_username));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog closes
		while (nextStarted() != null) {
		}
		unknown.myShow(null); // no profile, nothing to dress up
		assertNull(nextStarted());
	}

	/** Nearby users with their distance texts, nearest first; open one's profile, add one, refuse adding oneself. */
	@Test
	public void nearbyShowsDistancesOpensProfileAndAdds() {
		String[] phones = { "13920000031", "13920000032", "13920000033" };
		double[] lats = { 47.5, 47.5045, 47.6 }; // 0 m, 500.9 m, 11131.9 m north
		EasemobMainActivity main = null;
		for (int i = 2; i >= 0; i--) {
			// each user starts from the splash screen with a saved login at its own position (the location stand-in's setting)
			signIn(phones[i], i == 1 ? "nv" : "nan");
			System.setProperty("baidu.location", lats[i] + ",8.5,Town");
			Robolectric.buildActivity(SplashActivity.class).setup();
			main = open(EasemobMainActivity.class);
		}
		System.clearProperty("baidu.location");
		main.addContact(null);
		open(AddContactActivity.class).nearby(null);
		NearbyActivity nearby = open(NearbyActivity.class);
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby);
		waitUntil(() -> list.getChildCount() >= 3);
		assertTrue(texts(list), texts(list).startsWith("nick13920000031\n0m\n添加\nnick13920000032\n500m\n添加\nnick13920000033\n11.1km\n"));

		list.getChildAt(1).findViewById(R.id.rl_user_avatar).performClick();
		UserInfoActivity profile = open(UserInfoActivity.class);
		waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("nick13920000032\n"));
		assertTrue(texts(profile.getWindow().getDecorView()).contains("她的秀"));

		list.getChildAt(1).findViewById(R.id.indicator).performClick();
		waitUntil(() -> "请求已发送，等待对方验证".equals(latestToast()));
		list.getChildAt(0).findViewById(R.id.indicator).performClick();
		assertEquals("不能添加自己为好友", open(AlertDialog.class).getIntent().getStringExtra("msg"));
	}

	/** The robot greets, answers a line stamped with the local time (here China's "CST"), and refuses an empty one. */
	@Test
	public void robotAnswersALine() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			EasemobMainActivity main = signIn("13920000051", "nv");
			String before = new SimpleDateFormat("HH:mm").format(new Date());
			main.robots(null);
			RobotsActivity robots = open(RobotsActivity.class);
			ListView list = (ListView) robots.findViewById(R.id.list);
			EditText input = (EditText) robots.findViewById(R.id.et_sendmessage);
			input.setText("你好机器人");
			robots.findViewById(R.id.iv_send).performClick();
			waitUntil(() -> list.getChildCount() == 3);
			String shown = texts(list), after = new SimpleDateFormat("HH:mm").format(new Date());
			assertTrue(shown, shown.indexOf("您好，现在可以对话啦！") < shown.indexOf("你好机器人")
					&& shown.indexOf("你好机器人") < shown.indexOf("您好，请加您的好友进行对话！"));
			assertTrue(shown, shown.contains(before + "\n") || shown.contains(after + "\n"));
			assertEquals("", input.getText().toString());
			robots.findViewById(R.id.iv_send).performClick();
			assertEquals("请输入内容", latestToast());
			assertEquals(3, list.getAdapter().getCount());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The own profile, as the settings row "个人资料" of the main screen opens it. */
	private static UserInfoActivity ownProfile(EasemobMainActivity main) {
		main.showSettings(null);
		waitUntil(() -> main.findViewById(R.id.rl_userinfo_setting) != null);
		main.findViewById(R.id.rl_userinfo_setting).performClick();
		return open(UserInfoActivity.class);
	}

	/** Another user's profile, started with "targetuser" as the lists start it; waits for it to load. */
	private static UserInfoActivity profileOf(String user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("targetuser", user);
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		waitUntil(() -> text(profile, R.id.tv_username).length() > 0);
		return profile;
	}

	/** The user as the server has it now, read as the app reads a profile. */
	private static UserBean readBack() {
		UserDao userDao = new UserDao();
		String[] answer = new String[1];
		String me = WawoApplication.getInstance().getUserName();
		userDao.lookUserInfo(me, WawoApplication.getInstance().getPassword(), me, into(answer));
		return userDao.resolveUserBean(await(answer).substring(3));
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the given row (0..4) of the single picker just shown. */
	private static void tapRow(Activity activity, int row) {
		View picker = latestPopup().getContentView().findViewById(R.id.picker);
		float y = DensityUtil.dip2px(activity, 40) * (row + 0.5f);
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y, 0));
		latestPopup().getContentView().findViewById(R.id.rl_finish).performClick();
	}

	/** Turns the birthday picker to a day (month 1..12) and closes it with "完成". */
	private static void pickBirthday(UserInfoEditActivity edit, int year, int month, int day) {
		edit.ageEdit(null);
		DatePicker picker = (DatePicker) latestPopup().getContentView().findViewById(R.id.picker);
		picker.updateDate(year, month - 1, day);
		latestPopup().getContentView().findViewById(R.id.rl_finish).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
