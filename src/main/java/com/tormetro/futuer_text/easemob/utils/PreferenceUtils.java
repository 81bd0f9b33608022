/*
 * Reads and writes four boolean message settings in the private SharedPreferences file named
 * PREFERENCE_NAME, each under its own key. getInstance builds a new wrapper on every call, so
 * instances share nothing but the file itself. Each setter commits synchronously, and each getter
 * returns true when its key was never written.
 */
package com.tormetro.futuer_text.easemob.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新消息的四项设置(通知, 声音, 震动, 扬声器), 默认都开
 */
public class PreferenceUtils {
	/**
	 * Public, so other code can open the same file. Renaming it would leave every saved setting
	 * behind, and all four getters would go back to true.
	 */
	public static final String PREFERENCE_NAME = "saveInfo";
	private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private static final String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

	private SharedPreferences sharedPreferences;

	private PreferenceUtils(Context context) {
		sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 不缓存: 每次按传入的context读取
	 */
	public static PreferenceUtils getInstance(Context context) {
		return new PreferenceUtils(context);
	}

	public void setSettingMsgNotification(boolean enabled) {
		// commit writes before it returns, so a getter called right after, even on another
		// instance, sees the new value.
		sharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, enabled).commit();
	}

	public boolean getSettingMsgNotification() {
		return sharedPreferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	public void setSettingMsgSound(boolean enabled) {
		sharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_SOUND, enabled).commit();
	}

	public boolean getSettingMsgSound() {
		return sharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public void setSettingMsgVibrate(boolean enabled) {
		sharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_VIBRATE, enabled).commit();
	}

	public boolean getSettingMsgVibrate() {
		return sharedPreferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}

	public void setSettingMsgSpeaker(boolean enabled) {
		sharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_SPEAKER, enabled).commit();
	}

	public boolean getSettingMsgSpeaker() {
		return sharedPreferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
	}
}
