package com.tormetro.futuer_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.dao.UserDao;
import com.tormetro.futuer_text.easemob.activity.AlertDialog;
import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;
import com.tormetro.futuer_text.easemob.activity.LoginActivity;
import com.tormetro.futuer_text.easemob.activity.SplashActivity;
import com.tormetro.futuer_text.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/server), started once per run on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer server;

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("wawo.service.url", server.url());
		System.setProperty("wawo.image.url", server.url().replace("service.php", ""));
	}

	/**
	 * The IM replacement keeps its accounts for the process: each test starts on a clean one.
	 * The app's worker threads (requests, pictures, its own threads) are waited for and their answers run
	 * here, so that none lands in the next test's setup, where Robolectric has no application yet.
	 */
	@After
	public void resetIm() {
		waitUntil(() -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.isAlive() && thread.getName().matches("HttpHandler|BitmapUtils|Thread-\\d+")) {
					return false;
				}
			}
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
		EMChatManager.getInstance().reset();
	}

	/** A DAO callback that keeps "ok:" + field or "fail:" + message in answer[0]. */
	protected static BaseDao.DaoResult into(final String[] answer) {
		answer[0] = null;
		return new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String field, DbUtils dbUtils) {
				answer[0] = "ok:" + field;
			}

			@Override
			public void onFailure(String msg) {
				answer[0] = "fail:" + msg;
			}
		};
	}

	/** Waits for a DAO answer and returns it. */
	protected static String await(final String[] answer) {
		waitUntil(() -> answer[0] != null);
		return answer[0];
	}

	/** Registers a user through the app's UserDao as RegInfoActivity does, with the code from the SMS stand-in. */
	protected static void register(String phone, String password, String sex) {
		UserDao userDao = new UserDao();
		String[] answer = new String[1];
		userDao.getCode(phone, into(answer));
		await(answer);
		UserBean userBean = new UserBean();
		userBean.setU_username(phone);
		userBean.setUi_nickname("nick" + phone);
		userBean.setUi_sex(sex);
		userBean.setUi_avatarurl("icon_default_" + sex);
		userBean.setU_type("normal");
		userBean.setUi_emotional("emotional_secrecy");
		userDao.newUser(userBean, StringUtil.string2MD5(password), server.lastCode(phone), into(answer));
		assertEquals("ok:", await(answer).substring(0, 3));
	}

	/** Logs in through LoginActivity and its nickname dialog, and returns the main screen reached. */
	protected static EasemobMainActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.login(null);
		Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(AlertDialog.class.getName(), ask.getComponent().getClassName());
		shadowOf(login).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("edittext", "nick" + phone));
		return open(EasemobMainActivity.class);
	}

	/** Registers and logs in a new user. */
	protected static EasemobMainActivity signIn(String phone, String sex) {
		register(phone, "secret" + phone, sex);
		return login(phone, "secret" + phone);
	}

	/** Lets the main looper run until the condition holds (answers come from worker threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of that class and builds it as the system would. */
	protected static <T extends Activity> T open(Class<T> type) {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent intent;
			while ((intent = nextStarted()) != null) {
				if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** Takes the network away, as the app sees it. */
	protected static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts the app from Splash with the saved login and no network: the user it falls back to, once on the main screen. */
	protected static UserBean offlineStart() {
		offline();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil(() -> {
			Intent intent = nextStarted();
			return intent != null && EasemobMainActivity.class.getName().equals(intent.getComponent().getClassName());
		});
		return WawoApplication.getInstance().getUserBean();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible text views of a screen, in layout order. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
