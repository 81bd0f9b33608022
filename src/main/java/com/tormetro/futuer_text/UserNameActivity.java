/*
 * Shows the signed-in user's avatar, number and nickname, with entries for logout and changing the
 * password. The avatar is set once in onCreate. onResume reruns initData, so the text is read
 * again each time the screen comes back to the foreground.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;
import com.tormetro.futuer_text.easemob.activity.LoginActivity;
import com.tormetro.futuer_text.view.RoundImageView;

public class UserNameActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_username, tv_usernick;
	private Button logoutBtn;
	private UserBean userBean;
	private RelativeLayout rl_modify_pass;
	private RoundImageView riv_avatar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_username);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_usernick = (TextView) findViewById(R.id.tv_usernick);
		tv_username = (TextView) findViewById(R.id.tv_username);
		rl_modify_pass=(RelativeLayout)findViewById(R.id.rl_modify_pass);
		logoutBtn = (Button) findViewById(R.id.btn_logout);
		logoutBtn.setOnClickListener(this);
		
		// 展示用户头像
		WawoApplication.getInstance().setAvatar(riv_avatar, WawoApplication.getInstance().getUserBean().getUi_avatarurl());
	}
	
	/**
	 * 初始化数据
	 */
	public void initData()
	{
		userBean = WawoApplication.getInstance().getUserBean();
		tv_username.setText(userBean.getWawonumber());
		tv_usernick.setText(userBean.getUi_nickname());
		// The password row is shown only for the "normal" account type. Nothing here hides it
		// again, so otherwise its visibility comes from the layout.
		if("normal".equals(WawoApplication.getInstance().getType())){
			rl_modify_pass.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_logout:
			// 重置WawoApplication
			WawoApplication.getInstance().logout();
			
			//关掉主页面
			EasemobMainActivity.getInstance().finish();
			finish();
			
			startActivity(new Intent(this, LoginActivity.class));
			
			break;
		default:
			break;
		}
	}
	
	public void back(View view)
	{
		finish();
	}
	/**
	 * 修改密码
	 */
	public void modifyPass(View view)
	{
		Intent intent = new Intent(this, ModifyPassActivity.class);
		startActivity(intent);
	}
}
