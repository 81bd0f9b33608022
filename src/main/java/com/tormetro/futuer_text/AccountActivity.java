/*
 * Shows the signed-in user's avatar, nickname, number, currency and hot score, first from the
 * application-wide cached user bean and then refreshed from the server. initData runs from
 * onCreate and again from every onResume, so coming back from recharge or the goods list fetches
 * the numbers again. A successful fetch replaces the application's cached bean, so other screens
 * read the new values. A failed fetch leaves the cached values on screen.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.view.RoundImageView;

/**
 * 用户账目界面，显示当前用户的头像、昵称、帐号、文币、热情度信息等。
 */
public class AccountActivity extends BaseActivity {
	private RoundImageView riv_avatar;
	private TextView tv_usernick;
	private TextView tv_username;
	private TextView tv_wabi;
	private TextView tv_jifen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_usernick = (TextView) findViewById(R.id.tv_usernick);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_wabi = (TextView) findViewById(R.id.tv_wabi);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		// onResume calls initData again right after this, so the first display sends two user-info
		// requests.
		initData();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 前往充值页面
	 * 
	 * @param v
	 */
	public void toRecharge(View v) {
		startActivity(new Intent(this, RechargeActivity.class));
	}

	/**
	 * 前往我的账单页面。
	 * 
	 * @param v
	 */
	public void myGoods(View v) {
		startActivity(new Intent(this, UserGoodsActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();

	}

	/**
	 * 初始化数据。
	 */
	private void initData() {
		// 用户缓存信息
		WawoApplication.getInstance().setAvatar(riv_avatar,
				WawoApplication.getInstance().getUserBean().getUi_avatarurl());
		tv_usernick
				.setText(WawoApplication.getInstance().getUserBean().getUi_nickname());
		tv_username.setText(WawoApplication.getInstance().getUserBean()
				.getWawonumber());
		// The numbers are turned into text by appending an empty string; an int passed straight to
		// setText would be read as a string resource id.
		tv_wabi.setText(WawoApplication.getInstance().getUserBean()
				.getUi_wacurrency()
				+ "");
		tv_jifen.setText(WawoApplication.getInstance().getUserBean()
				.getUi_hotscore()
				+ "");
		// 最新信息
		userDao.getUserInfo(WawoApplication.getInstance().getUserName(),
				WawoApplication.getInstance().getPassword(),
				new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						// Only the currency and hot score are redrawn from the fresh bean; avatar,
						// nickname and number keep what the cached bean showed.
						UserBean userBean = userDao.resolveUserBean(content);
						WawoApplication.getInstance().setUserBean(userBean);
						tv_wabi.setText(userBean.getUi_wacurrency() + "");
						tv_jifen.setText(userBean.getUi_hotscore() + "");
					}

					// A failed refresh is silent and keeps the cached values shown.
					@Override
					public void onFailure(String msg) {

					}
				});
	}

}
