package com.tormetro.futuer_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;
import com.tormetro.futuer_text.easemob.activity.LoginActivity;
import com.tormetro.futuer_text.easemob.activity.SplashActivity;
import com.tormetro.futuer_text.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
	@Test
	public void withoutSavedLoginSplashOpensLogin() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertNotNull(open(LoginActivity.class));
	}

	@Test
	public void withSavedLoginSplashOpensMainScreen() {
		signIn("13800000001", "nan");
		assertEquals(StringUtil.string2MD5("13800000001"), WawoApplication.getInstance().getUserName());
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertNotNull(open(EasemobMainActivity.class));
	}

}
