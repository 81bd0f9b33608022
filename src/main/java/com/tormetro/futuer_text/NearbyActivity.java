/*
 * Shows users near the current user's stored latitude and longitude in a list. initData asks the
 * server once from onCreate and refills the adapter's list in place when the reply arrives.
 * Failures only show a toast and leave the list empty. A static reference to the most recently
 * created instance is exposed through getInstance.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.adapter.NearbyAdapter;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends BaseActivity {

	/**
	 * Null until the first onCreate finishes; each new screen replaces it.
	 */
	private static NearbyActivity instance;

	/******************************************控件区******************************************/
	private ListView lv_nearby;
	/******************************************控件区******************************************/

	private List<UserBean> userBeans = new ArrayList<>();
	private NearbyAdapter nearbyAdapter;

	public static NearbyActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);

		lv_nearby = (ListView) findViewById(R.id.lv_nearby);
		nearbyAdapter = new NearbyAdapter(userBeans, this);
		lv_nearby.setAdapter(nearbyAdapter);

		initData();
		instance = this;
	}

	public void back(View v) {
		finish();
	}

	private void initData() {
		userDao.getNearBy(WawoApplication.getInstance().getUserBean().getUi_lat(), WawoApplication.getInstance().getUserBean().getUi_lng(), new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				// clear plus addAll keeps the list object the adapter was built with, so
				// notifyDataSetChanged shows the new users.
				userBeans.clear();
				userBeans.addAll(userDao.resolveUserBeans(content));
				nearbyAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String msg) {
				toast(msg, Toast.LENGTH_SHORT);
			}
		});
	}

}
