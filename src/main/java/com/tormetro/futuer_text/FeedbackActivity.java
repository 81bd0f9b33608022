/*
 * Lets the user type feedback, shows how many of 300 characters remain, and submits the text with
 * the stored user name and password through the feedback DAO inherited from BaseActivity. A
 * progress dialog covers the request; success closes the screen, while failure shows the returned
 * message and keeps the typed text for another try.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.dao.BaseDao;

public class FeedbackActivity extends BaseActivity {

	/******************************************控件区******************************************/
	private EditText et_feedback_content;
	private TextView tv_last_num;
	/******************************************控件区******************************************/

	private final int DEFAULT_NUM = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		tv_last_num = (TextView) findViewById(R.id.tv_last_num);

		et_feedback_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the label keeps its layout text until the user first
				// types.
				tv_last_num.setText(getLastNum() + "");
			}
		});

	}

	public int getLastNum() {
		// Remaining characters, for example 12 typed gives 300 - 12 = 288.
		return DEFAULT_NUM - et_feedback_content.getText().length();
	}

	public void back(View view) {
		finish();
	}

	public void submitFeedback(View view) {
		showProgress(getResources().getString(R.string.submit_feedback), false);
		feedbackDao.newFeedback(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), et_feedback_content.getText().toString(), new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				toast(R.string.operate_success, Toast.LENGTH_SHORT);
				dismissProgress();
				finish();
			}

			@Override
			public void onFailure(String msg) {
				// The dialog is dismissed on failure as well, so the user can edit the text and
				// submit again.
				toast(msg, Toast.LENGTH_SHORT);
				dismissProgress();
			}
		});
	}
}
