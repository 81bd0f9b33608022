/*
 * Shows the current user's goods in a list. On every resume it first fills the list from locally
 * cached rows, then asks the server through myGoods. The reply is filtered, replaces the cache and
 * is redrawn. One list, userGoodsBeans, is shared by both load steps and the adapter, and it is
 * always changed in place.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tormetro.futuer_text.adapter.UserGoodsAdapter;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserGoodsBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.ParamUtil;

import java.util.ArrayList;
import java.util.List;

public class UserGoodsActivity extends BaseActivity {

	private ListView lv_goods; 
	
	private UserGoodsAdapter userGoodsAdapter;
	/**
	 * Given to the adapter in onCreate; initData refills it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<UserGoodsBean> userGoodsBeans = new ArrayList<UserGoodsBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_goods);
		
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		userGoodsAdapter = new UserGoodsAdapter(userGoodsBeans, this);
		lv_goods.setAdapter(userGoodsAdapter);
	}
	
	private void initData(){
		// An empty WhereBuilder adds no conditions. If the result is null, the list keeps its
		// previous contents.
		List<UserGoodsBean> ugBeans = userGoodsDao.getDatasFromDb(UserGoodsBean.class, WhereBuilder.b(), null, false);
		if(ugBeans != null){
			userGoodsBeans.clear();
			userGoodsBeans.addAll(ugBeans);
		}

		// Shows the cached data at once, before the network reply arrives.
		userGoodsAdapter.notifyDataSetChanged();
		userGoodsDao.myGoods(WawoApplication.getInstance().getUserName(), -1, new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				
				List<UserGoodsBean> tempBeans = userGoodsDao.resolveUserGoodsBeans(content);
				userGoodsBeans.clear();
				for(int i = 0; i < tempBeans.size(); i ++){
					// Drops only items whose name contains 邮票 and whose status equals GOODS_USED.
					// Such an item with any other status is kept, and items without that text are
					// always kept.
					if(tempBeans.get(i).getG_name().contains("邮票") && tempBeans.get(i).getUg_status() != ParamUtil.GOODS_USED){
						userGoodsBeans.add(tempBeans.get(i));
					}
					else if(!tempBeans.get(i).getG_name().contains("邮票")){
						userGoodsBeans.add(tempBeans.get(i));
					}
				}
				// The cache is replaced by the filtered list, as shown.
				userGoodsDao.clearData(UserGoodsBean.class);
				userGoodsDao.saveAll(userGoodsBeans);
				
				userGoodsAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(String msg) {
				toast(msg, Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading here rather than in onCreate refreshes the list each time the user comes back
		// to this screen.
		initData();
	}
	
	public void back(View v){
		finish();
	}
}
