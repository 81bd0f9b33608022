/*
 * Lists purchasable goods in a grid, loaded once from the server in onCreate. The adapter is bound
 * to the goodsBeans list itself, so the load callback refills that list in place and then notifies
 * the adapter. Tapping a cell opens GoodsInfoActivity with the chosen goods as a Serializable
 * extra under "good", the key that screen reads back.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.adapter.GoodsGridViewAdapter;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.bean.GoodsBean;
import com.tormetro.futuer_text.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class MallActivity extends BaseActivity {

	/******************************************控件区******************************************/
	private GridView gv_goods;
	/******************************************控件区******************************************/

	private List<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();
	private GoodsGridViewAdapter goodsGridViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);

		gv_goods = (GridView) findViewById(R.id.gv_goods);
		goodsGridViewAdapter = new GoodsGridViewAdapter(this, goodsBeans);
		gv_goods.setAdapter(goodsGridViewAdapter);
		gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MallActivity.this, GoodsInfoActivity.class);
				// position indexes goodsBeans, the same list that was handed to the adapter.
				GoodsBean goodsBean = goodsBeans.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("good", goodsBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		initData();
	}

	private void initData() {
		showProgress(getResources().getString(R.string.load_more), false);
		userGoodsDao.getGoods(new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				// clear and addAll keep the list object the adapter holds; assigning a new list
				// here would leave the grid showing the old one.
				goodsBeans.clear();
				goodsBeans.addAll(userGoodsDao.resolveGoodsBeans(content));
				goodsGridViewAdapter.notifyDataSetChanged();
				dismissProgress();
			}

			@Override
			public void onFailure(String msg) {
				// On failure the grid keeps what it held before, which is empty on the first load.
				toast(msg, Toast.LENGTH_SHORT);
				dismissProgress();
			}
		});
	}

	public void back(View v) {
		finish();
	}

	public void goToAccount(View v) {
		Intent intent = new Intent(this, AccountActivity.class);
		startActivity(intent);
	}
}
