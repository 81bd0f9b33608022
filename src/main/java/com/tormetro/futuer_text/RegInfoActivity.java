/*
 * Collects the final registration details for a phone number already checked by
 * RegVerifyCodeActivity: sex, nickname, password and agreement consent. It sends them to
 * userDao.newUser together with the verification code. onCreate seeds a UserBean with the phone
 * number as username, a default avatar and type "normal", and the sex radio group then fills in
 * sex and avatar. submitInfo checks the fields in a fixed order and reports only the first missing
 * item. On success, regSuccess records the username and closes the two earlier registration
 * screens and this one.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.StringUtil;
import com.tormetro.futuer_text.view.RoundImageView;

/**
 * 注册页面  填写注册信息
 *
 */
public class RegInfoActivity extends BaseActivity{
	private RoundImageView riv_avatar;
	private RadioButton rb_nan,rb_nv;
	private RadioGroup rg_sex;
	private EditText et_reg_nickname,et_reg_password;
	private CheckBox xieyi_check;//选中协议框
	/**
	 * Built in onCreate and filled in piece by piece; its sex stays null until a radio button is
	 * picked, and submitInfo uses that null to detect a missing choice.
	 */
	private UserBean userBean;
	public static final int REQUEST_CODE_SETNICK = 1;
	private String phoneNumber;
	private String verityCode;
	/**
	 * Index 0 is stored when rb_nan is checked, index 1 when rb_nv is checked.
	 */
	private static final String[] sexArr = {"nan","nv"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info);
		userBean = new UserBean();
		// Expects the extras "phoneNumber" and "verityCode" put by RegVerifyCodeActivity; with no
		// extras at all, bundle is null and getString throws.
		Bundle bundle = getIntent().getExtras();
		phoneNumber = bundle.getString("phoneNumber");
		verityCode = bundle.getString("verityCode");
		System.out.println("phoneNumber"+phoneNumber);
		userBean.setU_username(phoneNumber);
		userBean.setUi_avatarurl("default_avatar");
		userBean.setU_type("normal");
		xieyi_check = (CheckBox)findViewById(R.id.xieyi_check);
		TextView xieyi = (TextView)findViewById(R.id.xieyi);
		xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), XieyiActivity.class));
			}
		});
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		et_reg_nickname = (EditText) findViewById(R.id.et_reg_nickname);
		et_reg_password = (EditText) findViewById(R.id.et_reg_password);

		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checkedId matches at most one button, so sex, avatar name and displayed
				// drawable always change together.
				if(rb_nan.getId() == checkedId){// 男
					userBean.setUi_sex(sexArr[0]);
					userBean.setUi_avatarurl("icon_default_nan");
					riv_avatar.setImageResource(R.drawable.icon_default_nan);
				}
				if(rb_nv.getId() == checkedId){// 女
					userBean.setUi_sex(sexArr[1]);
					userBean.setUi_avatarurl("icon_default_nv");
					riv_avatar.setImageResource(R.drawable.icon_default_nv);
				}
			}
		});
	}

	public void back(View view){
		finish();
	}


	/**
	 * 把用户信息交给后台存入数据库
	 * @param view
	 */
	public void submitInfo(View view){
		// Checks run in the order sex, nickname, password, agreement; with no sex picked and an
		// empty nickname, only the no_sex toast appears.
		if(userBean.getUi_sex() == null){
			toast(R.string.no_sex, Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(et_reg_nickname.getText())){
			toast(R.string.no_nick, Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(et_reg_password.getText())){
			toast(R.string.no_pass, Toast.LENGTH_SHORT);
		}else if(!xieyi_check.isChecked()){
			toast(R.string.tishi_xieyi, Toast.LENGTH_SHORT);
		}else{//全部填写了
			String nickName = et_reg_nickname.getText().toString();
			// Only the MD5 of the password is passed on; the raw text goes neither into the bean
			// nor into newUser.
			String passWord = StringUtil.string2MD5(et_reg_password.getText().toString());
			userBean.setUi_nickname(nickName);
			userBean.setUi_emotional("emotional_secrecy");
			showProgress(getResources().getString(R.string.submit_reginfo));
			userDao.newUser(userBean, passWord, verityCode, new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content, DbUtils dbUtils) {
					toast(R.string.reg_success, Toast.LENGTH_SHORT);
					// Success leaves the progress showing and goes straight to regSuccess, which
					// finishes this screen.
					regSuccess();
				}
				@Override
				public void onFailure(String msg) {
					toast(msg, Toast.LENGTH_SHORT);
					dismissProgress();
				}
			});
		}
	}

	/**
	 * 注册成功后的操作
	 */
	private void regSuccess(){
		WawoApplication.getInstance().setUserName(phoneNumber);//记录最近登录的用户名
		// Depends on both earlier screens having set their static instance in onCreate, which
		// holds when the flow runs phone, then code, then info.
		RegVerifyCodeActivity.getInstance().finish();
		RegPhoneNumberActivity.getInstance().finish();
		finish();// 填写信息界面finish
	}
}
