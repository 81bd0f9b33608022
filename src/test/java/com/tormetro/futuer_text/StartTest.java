package com.tormetro.futuer_text;

import static org.junit.Assert.assertNotNull;

import com.tormetro.futuer_text.easemob.activity.LoginActivity;
import com.tormetro.futuer_text.easemob.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start without a saved login; with one, Splash opens the main screen in ProfileTest's nearby test. */
public class StartTest extends AppTestBase {
	@Test
	public void withoutSavedLoginSplashOpensLogin() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertNotNull(open(LoginActivity.class));
	}

}
