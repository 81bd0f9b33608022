/*
 * Shows a message as a small dialog-styled screen, optionally with a hidden title and a text
 * field. onCreate sets the message and the visibility of the title and the field from the intent
 * extras. ok returns RESULT_OK with the field's text; leaving any other way sets no result, so the
 * caller gets Android's default RESULT_CANCELED.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;

/**
 * 对话框样式的提示界面
 * 
 * extras: msg 提示内容; editTextShow 显示输入框; titleIsCancel 不显示标题.
 * 点确定返回RESULT_OK, extra "edittext" 为输入的内容
 */
public class AlertDialog extends BaseActivity {
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		TextView titleView = (TextView) findViewById(R.id.title);
		TextView msgView = (TextView) findViewById(R.id.alert_message);
		editText = (EditText) findViewById(R.id.edit);

		Intent intent = getIntent();
		msgView.setText(intent.getStringExtra("msg"));
		// Both flags default to false, so without extras the title shows and the field stays
		// hidden.
		if (intent.getBooleanExtra("titleIsCancel", false)) {
			titleView.setVisibility(View.GONE);
		}
		if (intent.getBooleanExtra("editTextShow", false)) {
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 确定
	 */
	public void ok(View view) {
		// The field text is returned even when the field was never shown.
		setResult(RESULT_OK, new Intent().putExtra("edittext", editText.getText().toString()));
		finish();
	}
}
