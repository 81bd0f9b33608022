/*
 * Drives the account screens end to end under Robolectric. Each test creates activities, types
 * into their fields and calls their click handlers directly. It then checks toasts, the screens
 * started, and the state left in WawoApplication and the chat manager. Each test uses its own
 * phone number, so an account one test creates does not meet another test's account. A failed
 * login is checked by its toast and by making sure the main screen is never among the started
 * screens.
 */
package com.tormetro.futuer_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.EMChatManager;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.easemob.activity.AlertDialog;
import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;
import com.tormetro.futuer_text.easemob.activity.LoginActivity;
import com.tormetro.futuer_text.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Register, log in, reset password, third-party sign-in, account screen, change password. */
public class AccountTest extends AppTestBase {

	/**
	 * Sets the text straight into the EditText, with no focus change or key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clears the toasts, runs the step and waits for the toast it leads to. */
	private static String toastOf(Runnable step) {
		// Cleared first, so a toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		step.run();
		// Waits for a toast, since the step may show it only after run returns.
		waitUntil(() -> latestToast() != null);
		return latestToast();
	}

	/** Moves the time the app keeps for the last code request back, as if that much time had passed (the app reads the wall clock). */
	private static void sentEarlier(String phone, long ms) {
		Map<String, String> sent = WawoApplication.getInstance().getPhoneMap();
		// The stored value is a millisecond time kept as a string. Subtracting ms makes the last
		// request look that much older.
		sent.put(phone, String.valueOf(Long.parseLong(sent.get(phone)) - ms));
	}

	/** A code that is not the one sent. */
	private static String wrong(String code) {
		// Adds one and wraps within four digits: "0427" gives "0428" and "9999" gives "0000". For
		// any four-digit code the result differs from the input.
		return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
	}

	/** Log in through LoginActivity and its nickname dialog when it should fail: returns the toast. */
	private static String failedLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		login.login(null);
		// login opens the nickname dialog for a result instead of logging in right away. The test
		// answers with nickname "n" without running the dialog.
		Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
		String toast = toastOf(() -> shadowOf(login).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("edittext", "n")));
		// Drains every started screen and fails if any of them is the main screen.
		for (Intent started; (started = nextStarted()) != null;) {
			assertNotEquals(EasemobMainActivity.class.getName(), started.getComponent().getClassName());
		}
		return toast;
	}

	@Test
	public void registerThroughTheThreeScreensThenLogIn() {
		String phone = "13910000001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.register(null);
		RegPhoneNumberActivity phoneScreen = open(RegPhoneNumberActivity.class);
		type(phoneScreen, R.id.et_reg_phone_number, phone);
		phoneScreen.getVerifyCode(null);
		RegVerifyCodeActivity codeScreen = open(RegVerifyCodeActivity.class);
		assertEquals(phone, shown(codeScreen, R.id.tv_note_number));
		// Types the code that server.lastCode reports for this phone.
		type(codeScreen, R.id.et_reg_verify_code, server.lastCode(phone));
		codeScreen.getVerifyCode(null);
		RegInfoActivity info = open(RegInfoActivity.class);

		info.findViewById(R.id.xieyi).performClick();
		assertNotNull(open(XieyiActivity.class));
		// With no sex chosen, submitting is refused before nickname and password are even filled
		// in.
		assertEquals(info.getString(R.string.no_sex), toastOf(() -> info.submitInfo(null)));
		((RadioButton) info.findViewById(R.id.rb_nv)).setChecked(true);
		type(info, R.id.et_reg_nickname, "Lan");
		type(info, R.id.et_reg_password, "pw1");
		// With sex, nickname and password set, the unchecked agreement box is the next refusal.
		assertEquals(info.getString(R.string.tishi_xieyi), toastOf(() -> info.submitInfo(null)));
		((CheckBox) info.findViewById(R.id.xieyi_check)).setChecked(true);
		assertEquals(info.getString(R.string.reg_success), toastOf(() -> info.submitInfo(null)));
		// A successful registration closes all three registration screens.
		assertTrue(info.isFinishing() && codeScreen.isFinishing() && phoneScreen.isFinishing());

		login(phone, "pw1");
		// The profile loaded at login carries the nickname and sex chosen here; checking rb_nv
		// gives "nv".
		assertEquals("Lan", WawoApplication.getInstance().getUserBean().getUi_nickname());
		assertEquals("nv", WawoApplication.getInstance().getUserBean().getUi_sex());
	}

	@Test
	public void codeGuardAndCodeCheck() {
		String phone = "13910000002";
		RegPhoneNumberActivity phoneScreen = Robolectric.buildActivity(RegPhoneNumberActivity.class).setup().get();
		type(phoneScreen, R.id.et_reg_phone_number, phone);
		phoneScreen.getVerifyCode(null);
		RegVerifyCodeActivity codeScreen = open(RegVerifyCodeActivity.class);
		String code = server.lastCode(phone);

		// a second request within 30 seconds is refused on the phone without asking the server
		assertEquals(phoneScreen.getString(R.string.operation_frequent), toastOf(() -> phoneScreen.getVerifyCode(null)));
		// 20 s back is still inside the 30 s window, so the request is still refused.
		sentEarlier(phone, 20000);
		assertEquals(phoneScreen.getString(R.string.operation_frequent), toastOf(() -> phoneScreen.getVerifyCode(null)));
		// No new screen and an unchanged code show that the refused requests never reached the
		// server.
		assertNull(nextStarted());
		assertEquals(code, server.lastCode(phone));
		// 20 + 11 = 31 s back leaves the window, so a new code is sent and a new code screen
		// opens.
		sentEarlier(phone, 11000);
		phoneScreen.getVerifyCode(null);
		codeScreen = open(RegVerifyCodeActivity.class);
		code = server.lastCode(phone);

		// fewer than 4 digits is not sent; a wrong code is refused by the server
		type(codeScreen, R.id.et_reg_verify_code, code.substring(1));
		codeScreen.getVerifyCode(null);
		type(codeScreen, R.id.et_reg_verify_code, wrong(code));
		// Copied into a final local, because codeScreen was reassigned and a lambda can only
		// capture effectively final locals.
		RegVerifyCodeActivity verify = codeScreen;
		assertEquals("验证码错误", toastOf(() -> verify.getVerifyCode(null)));
		assertNull(nextStarted());

		// registering with a wrong code is refused too
		Intent withWrongCode = new Intent().putExtra("phoneNumber", phone).putExtra("verityCode", wrong(code));
		RegInfoActivity info = Robolectric.buildActivity(RegInfoActivity.class, withWrongCode).setup().get();
		((RadioButton) info.findViewById(R.id.rb_nan)).setChecked(true);
		type(info, R.id.et_reg_nickname, "Wu");
		type(info, R.id.et_reg_password, "pw");
		((CheckBox) info.findViewById(R.id.xieyi_check)).setChecked(true);
		assertEquals("验证码错误", toastOf(() -> info.submitInfo(null)));
		// The info screen stays open after the refusal.
		assertFalse(info.isFinishing());
	}

	@Test
	public void logInThroughTheNicknameDialog() {
		String phone = "13910000003";
		register(phone, "pw3", "nan");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, phone);
		type(login, R.id.password, "pw3");
		login.login(null);
		Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
		// Built from the intent that login started, so the dialog shows the text field and hides
		// the title.
		AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, ask).setup().get();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.edit).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
		type(dialog, R.id.edit, "Mo");
		dialog.ok(null);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// Hands the dialog's own result intent back to LoginActivity.
		shadowOf(login).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

		EasemobMainActivity main = open(EasemobMainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("Mo", WawoApplication.currentUserNick);
		// The chat account and the stored username are both the MD5 of the phone number, not the
		// number itself.
		assertEquals(StringUtil.string2MD5(phone), EMChatManager.getInstance().getCurrentUser());
		assertEquals(StringUtil.string2MD5(phone), WawoApplication.getInstance().getUserBean().getU_username());
		// After login, the contact list holds the new-friends entry and the main screen shows the
		// group chat label.
		assertNotNull(WawoApplication.getInstance().getContactList().get("item_new_friends"));
		assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.group_chat)));
	}

	@Test
	public void wrongPasswordOrUnknownUserShowsTheError() {
		String phone = "13910000004";
		register(phone, "pw4", "nan");
		// a new user's first try with a wrong password is refused, and the account still takes the right one
		assertEquals("密码错误", failedLogin(phone, "bad"));
		login(phone, "pw4");
		// A number that was never registered gets a different error from a wrong password.
		assertEquals("用户不存在", failedLogin("13910000099", "pw"));
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		String phone = "13910000005";
		register(phone, "old5", "nv");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.resetPass(null);
		ResetPhoneNumberActivity phoneScreen = open(ResetPhoneNumberActivity.class);
		type(phoneScreen, R.id.et_reg_phone_number, phone);
		phoneScreen.getVerifyCode(null);
		ResetVerifyCodeActivity codeScreen = open(ResetVerifyCodeActivity.class);
		type(codeScreen, R.id.et_reg_verify_code, server.lastCode(phone));
		codeScreen.getVerifyCode(null);
		ResetPassActivity passScreen = open(ResetPassActivity.class);
		// Submitting with the new password empty is refused with pass_error.
		assertEquals(passScreen.getString(R.string.pass_error), toastOf(() -> passScreen.modifyPass(null)));
		type(passScreen, R.id.et_new_pass, "new5");
		assertEquals(passScreen.getString(R.string.modify_pass_success), toastOf(() -> passScreen.modifyPass(null)));
		assertTrue(passScreen.isFinishing() && codeScreen.isFinishing() && phoneScreen.isFinishing());

		login(phone, "new5");
		// The app keeps the MD5 of the new password, not its plain text.
		assertEquals(StringUtil.string2MD5("new5"), WawoApplication.getInstance().getPassword());
		// The password from before the reset no longer logs in.
		assertEquals("密码错误", failedLogin(phone, "old5"));
	}

	@Test
	public void thirdPartySignInRegistersThenLogsIn() {
		try {
			// Stores a user id, name and gender in the QQ platform's local data for qqLogin to
			// read.
			ShareSDK.getPlatform(QQ.NAME).getDb().putUserId("qq-13910000006");
			ShareSDK.getPlatform(QQ.NAME).getDb().putUserName("QqUser");
			ShareSDK.getPlatform(QQ.NAME).getDb().putUserGender("f");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.qqLogin(null);
			open(EasemobMainActivity.class);
			assertEquals(login.getString(R.string.authorize_success), latestToast());
			// The account name is the MD5 of the platform user id.
			String u_username = StringUtil.string2MD5("qq-13910000006");
			assertEquals(u_username, WawoApplication.getInstance().getUserBean().getU_username());
			assertEquals("QqUser", WawoApplication.getInstance().getUserBean().getUi_nickname());
			// Gender "f" from the platform is stored as "nv".
			assertEquals("nv", WawoApplication.getInstance().getSex());
			int u_id = WawoApplication.getInstance().getUserBean().getU_id();

			// the same identity again logs the existing user in
			Robolectric.buildActivity(LoginActivity.class).setup().get().qqLogin(null);
			open(EasemobMainActivity.class);
			// The same u_id shows that the second sign-in created no new account.
			assertEquals(u_id, WawoApplication.getInstance().getUserBean().getU_id());

			// a platform without a signed-in user only shows the error
			LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals(other.getString(R.string.authorize_error), toastOf(() -> other.wechatLogin(null)));
			assertNull(ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId());
		} finally {
			// Clears the stored QQ user id even when an assertion fails, so later tests do not
			// find it.
			ShareSDK.getPlatform(QQ.NAME).getDb().putUserId(null);
		}
	}

	@Test
	public void accountScreenShowsNumberAndLogsOut() {
		String phone = "13910000007";
		EasemobMainActivity main = signIn(phone, "nan");
		main.showSettings(null);
		// Runs pending main looper work so the settings view exists before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_username_setting).performClick();
		UserNameActivity account = open(UserNameActivity.class);
		assertEquals(WawoApplication.getInstance().getUserBean().getWawonumber(), shown(account, R.id.tv_username));
		assertTrue(shown(account, R.id.tv_username).matches("\\d+"));
		// The test expects signIn to leave the nickname as "nick" followed by the phone.
		assertEquals("nick" + phone, shown(account, R.id.tv_usernick));
		assertEquals(View.VISIBLE, account.findViewById(R.id.rl_modify_pass).getVisibility());

		account.findViewById(R.id.btn_logout).performClick();
		LoginActivity login = open(LoginActivity.class);
		assertTrue(main.isFinishing() && account.isFinishing());
		// Logging out clears both the chat user and the saved password.
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertNull(WawoApplication.getInstance().getPassword());
		// the login and reset screens offer the phone number last used
		assertEquals(phone, shown(login, R.id.username));
		login.resetPass(null);
		assertEquals(phone, shown(open(ResetPhoneNumberActivity.class), R.id.et_reg_phone_number));
	}

	@Test
	public void changePasswordThenTheOldOneIsRefused() {
		String phone = "13910000008";
		signIn(phone, "nan");
		UserNameActivity account = Robolectric.buildActivity(UserNameActivity.class).setup().get();
		account.modifyPass(null);
		ModifyPassActivity modify = open(ModifyPassActivity.class);
		type(modify, R.id.et_old_pass, "wrong");
		type(modify, R.id.et_new_pass, "new8");
		assertEquals("密码错误", toastOf(() -> modify.modifyPass(null)));
		// The test expects signIn to have set "secret" followed by the phone as the password.
		type(modify, R.id.et_old_pass, "secret" + phone);
		assertEquals(modify.getString(R.string.modify_pass_success), toastOf(() -> modify.modifyPass(null)));
		assertTrue(modify.isFinishing());
		// The saved password becomes the MD5 of the new one.
		assertEquals(StringUtil.string2MD5("new8"), WawoApplication.getInstance().getPassword());

		// the old password is refused from now on, the new one logs in
		assertEquals("密码错误", failedLogin(phone, "secret" + phone));
		login(phone, "new8");
	}
}
