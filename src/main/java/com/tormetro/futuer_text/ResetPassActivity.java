/*
 * Last step of password reset: takes a new password and calls userDao.resetPass with the MD5 of
 * the phone number, the verified code and the MD5 of the new password. On success it closes
 * ResetPhoneNumberActivity and ResetVerifyCodeActivity through their static instances, then
 * itself, leaving the whole reset flow.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.StringUtil;

public class ResetPassActivity extends BaseActivity {
	private EditText et_new_pass;
	private String phoneNumber;
	private String verifyCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pass);
		// Expects the extras "phoneNumber" and "verifyCode" from ResetVerifyCodeActivity.
		Bundle bundle = getIntent().getExtras();
		phoneNumber = bundle.getString("phoneNumber");
		verifyCode = bundle.getString("verifyCode");
		et_new_pass = (EditText) findViewById(R.id.et_new_pass);
	}

	public void back(View v){
		finish();
	}
	
	public void modifyPass(View v){
		String newPass = et_new_pass.getText().toString();
		// Only emptiness is checked; any non-empty text is accepted as the new password.
		if(TextUtils.isEmpty(newPass)){
			toast(R.string.pass_error, Toast.LENGTH_SHORT);
		}else{
			showProgress(getResources().getString(R.string.submit_newpass));
			userDao.resetPass(StringUtil.string2MD5(phoneNumber), verifyCode, StringUtil.string2MD5(newPass),
					new BaseDao.DaoResult() {
						@Override
						public void onSuccess(String content, DbUtils dbUtils) {
							dismissProgress();
							toast(R.string.modify_pass_success, Toast.LENGTH_SHORT);
							// Both earlier screens must have set their instances, which holds when
							// the flow was entered through them.
							ResetPhoneNumberActivity.getInstance().finish();
							ResetVerifyCodeActivity.getInstance().finish();
							finish();
						}
						@Override
						public void onFailure(String msg) {
							dismissProgress();
							toast(msg, Toast.LENGTH_SHORT);
						}
					});
		}
	}
}
