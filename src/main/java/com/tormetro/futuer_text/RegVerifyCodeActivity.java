/*
 * Second registration step: shows the phone number passed by RegPhoneNumberActivity and takes a
 * four-character code. userDao.checkCode validates the code for that number, and on success both
 * number and code go to RegInfoActivity, which passes the code again to newUser. A static instance
 * lets RegInfoActivity finish this screen after registration.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.dao.BaseDao;

/**
 * 注册页面   输入验证码  验证验证码是否正确
 */
public class RegVerifyCodeActivity extends BaseActivity {
	private EditText et_reg_verify_code;
	private TextView tv_note_number;
	private String verityCode;
	private String phoneNumber;
	private static RegVerifyCodeActivity instance;
	public static RegVerifyCodeActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_verify_code);
		phoneNumber = getIntent().getStringExtra("phonenumber");
		et_reg_verify_code = (EditText) findViewById(R.id.et_reg_verify_code);
		tv_note_number = (TextView) findViewById(R.id.tv_note_number);
		// Shows the number the code was sent to, read from the "phonenumber" extra.
		tv_note_number.setText(phoneNumber);
		instance = this;
	}
	
	public void getVerifyCode(View view){
		verityCode = et_reg_verify_code.getText().toString();// 验证码
		// Any input not exactly 4 characters long, including empty input, is ignored without a
		// message.
		if(!TextUtils.isEmpty(verityCode) && verityCode.length() == 4){//交给后台校验验证码
			showProgress(getResources().getString(R.string.verify_code));
			userDao.checkCode(phoneNumber, verityCode, new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content, DbUtils dbUtils) {
					dismissProgress();
					Intent intent = new Intent(RegVerifyCodeActivity.this, RegInfoActivity.class);
					Bundle bundle = new Bundle();
					// The keys "phoneNumber" and "verityCode" must match the spelling
					// RegInfoActivity reads.
					bundle.putString("phoneNumber", phoneNumber);
					bundle.putString("verityCode", verityCode);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				@Override
				public void onFailure(String msg) {
					dismissProgress();
					toast(msg, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	public void back(View view){
		finish();
	}
}
