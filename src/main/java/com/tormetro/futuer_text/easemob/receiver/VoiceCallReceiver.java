/*
 * Receives the incoming voice call broadcast and only writes its action to the debug log. No call
 * screen is started and the call is not answered.
 */
package com.tormetro.futuer_text.easemob.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 语音来电广播接收者(WawoApplication注册). 应用没有通话界面, 来电只记入日志
 */
public class VoiceCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("VoiceCallReceiver", "incoming voice call: " + intent.getAction());
	}
}
