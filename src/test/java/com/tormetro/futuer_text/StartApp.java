package com.tormetro.futuer_text;

import android.app.Activity;
import android.content.Intent;

import com.tormetro.futuer_text.easemob.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The host's part for a local run (see README): starts the backend replacement, builds the app from its launcher
 * SplashActivity and prints the screen it reaches with its texts. Not part of the test run (no *Test name).
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted()) != null);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, next[0]).setup().get();
		System.out.println("Backend replacement: " + server.url());
		System.out.println("Screen reached: " + type.getSimpleName());
		System.out.println(texts(screen.getWindow().getDecorView()));
	}
}
