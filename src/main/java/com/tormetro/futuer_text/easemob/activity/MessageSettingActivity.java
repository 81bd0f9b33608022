/*
 * Edits four message settings: notification, sound, vibration and speaker. The check boxes start
 * from the values saved in PreferenceUtils. Each toggle writes the new value back to
 * PreferenceUtils and applies it to the chat manager's EMChatOptions, so the stored setting and
 * the running session agree.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.easemob.utils.PreferenceUtils;

/**
 * 消息与通知: 新消息通知, 声音, 震动, 扬声器. 改动存入PreferenceUtils并设到环信选项
 */
public class MessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private CheckBox cb_notification;
	private CheckBox cb_sound;
	private CheckBox cb_vibrate;
	private CheckBox cb_speaker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);
		cb_notification = (CheckBox) findViewById(R.id.cb_notification);
		cb_sound = (CheckBox) findViewById(R.id.cb_sound);
		cb_vibrate = (CheckBox) findViewById(R.id.cb_vibrate);
		cb_speaker = (CheckBox) findViewById(R.id.cb_speaker);

		PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);
		// The boxes are checked before the listeners are attached, so loading the saved values
		// does not trigger onCheckedChanged and write them straight back.
		cb_notification.setChecked(preferenceUtils.getSettingMsgNotification());
		cb_sound.setChecked(preferenceUtils.getSettingMsgSound());
		cb_vibrate.setChecked(preferenceUtils.getSettingMsgVibrate());
		cb_speaker.setChecked(preferenceUtils.getSettingMsgSpeaker());

		cb_notification.setOnCheckedChangeListener(this);
		cb_sound.setOnCheckedChangeListener(this);
		cb_vibrate.setOnCheckedChangeListener(this);
		cb_speaker.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);
		// The options are fetched on each change instead of being cached by this activity.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		switch (buttonView.getId()) {
		case R.id.cb_notification:
			preferenceUtils.setSettingMsgNotification(isChecked);
			// The notification box drives the combined sound-and-vibrate switch, while the next
			// two cases set sound and vibration separately.
			options.setNotifyBySoundAndVibrate(isChecked);
			break;
		case R.id.cb_sound:
			preferenceUtils.setSettingMsgSound(isChecked);
			options.setNoticeBySound(isChecked);
			break;
		case R.id.cb_vibrate:
			preferenceUtils.setSettingMsgVibrate(isChecked);
			options.setNoticedByVibrate(isChecked);
			break;
		case R.id.cb_speaker:
			preferenceUtils.setSettingMsgSpeaker(isChecked);
			options.setUseSpeaker(isChecked);
			break;
		default:
			break;
		}
	}

	public void back(View view) {
		finish();
	}
}
