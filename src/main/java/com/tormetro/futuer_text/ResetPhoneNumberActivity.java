/*
 * First step of password reset. It applies the same 30-second per-number limit through the
 * application's phone map and the same userDao.getCode call as RegPhoneNumberActivity. It differs
 * in prefilling the field for a normal user and in opening ResetVerifyCodeActivity on success. A
 * static instance lets ResetPassActivity finish this screen when the reset completes.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.dao.BaseDao;

/**
 * 重置密码页面    输入手机号发送验证码
 */
public class ResetPhoneNumberActivity extends BaseActivity {
	private EditText et_reg_phone_number;
	private String phoneNumber;
	private static ResetPhoneNumberActivity instance;
	public static ResetPhoneNumberActivity getInstance(){
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_phone_number);
		et_reg_phone_number = (EditText) findViewById(R.id.et_reg_phone_number);
		// 预先填入最近登录的手机号 (getUserName() 登录后是其 MD5)
		String username = WawoApplication.getInstance().getUserEmail();
		// Prefills only when a user bean exists and its type is "normal", and only with a
		// non-empty stored value.
		if(WawoApplication.getInstance().getUserBean() != null  && "normal".equals(WawoApplication.getInstance().getUserBean().getU_type())){// 只有普通用户才改
			if(!TextUtils.isEmpty(username)){
				et_reg_phone_number.setText(username);
			}
		}
		// Assigned after setup; ResetPassActivity finishes this screen through it.
		instance = this;
	}
	//保护意识  短时间不要多次重复发送短信验证码
	public void getVerifyCode(View view){// 得到验证码操作
		phoneNumber = et_reg_phone_number.getText().toString();// 手机号
		if(!TextUtils.isEmpty(phoneNumber)){
			boolean canOperate = true;//是否可以操作
			String oldTimeStr = WawoApplication.getInstance().getPhoneMap().get(phoneNumber);//根据当前号码得到保存的时间
			if(oldTimeStr != null){
				long oldTime = Long.valueOf(oldTimeStr);
				// A stored 0 counts as no earlier send; otherwise fewer than 30 000 ms since the
				// stored time blocks the request.
				if(oldTime != 0 && System.currentTimeMillis() - oldTime < 30000){//30秒过去才能重新获取验证码
					toast(R.string.operation_frequent, Toast.LENGTH_SHORT);
					canOperate = false;
				}
			}
			if(canOperate){//可以操作
				showProgress(getResources().getString(R.string.get_code));
				userDao.getCode(phoneNumber, new BaseDao.DaoResult() {
					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						//保存当前信息的获取时间
						WawoApplication.getInstance().getPhoneMap().put(phoneNumber, System.currentTimeMillis()+"");
						// The send time above is recorded only on success, so a failed request can
						// be repeated immediately.
						dismissProgress();
						Intent intent = new Intent(ResetPhoneNumberActivity.this, ResetVerifyCodeActivity.class);
						// ResetVerifyCodeActivity reads this lower-case key.
						intent.putExtra("phonenumber", phoneNumber);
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
	}
	
	public void back(View view){
		finish();
	}
}
