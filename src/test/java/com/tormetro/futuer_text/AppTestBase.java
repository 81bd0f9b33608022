package com.tormetro.futuer_text;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
