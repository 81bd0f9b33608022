/*
 * Shows one goods item, passed in under the key "good", and lets the user buy it. onCreate fills
 * the name, price, description and image. buyGoods checks the goods' sex restriction and may show
 * a warning, then calls submitBuy, which sends the purchase request. buyCount blocks a second
 * request while one is pending and is reset only when a request fails.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.GoodsBean;
import com.tormetro.futuer_text.dao.BaseDao;

public class GoodsInfoActivity extends BaseActivity {

	/******************************************控件区******************************************/
	private TextView tv_name;
	private ImageView iv_img;
	private TextView tv_price;
	private TextView tv_desc;
	/******************************************控件区******************************************/

	private GoodsBean goodsBean;
	/**
	 * 0 while no purchase is in flight; submitBuy raises it, and a failed request sets it back to
	 * 0.
	 */
	public int buyCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);

		goodsBean = (GoodsBean) getIntent().getExtras().getSerializable("good");

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		iv_img = (ImageView) findViewById(R.id.iv_img);

		tv_name.setText(goodsBean.getG_name());
		// Price falls back to 0 with the wabi label. A non-zero wacurrency wins; otherwise a
		// non-zero hotscores is used with the jifen label. For example, wacurrency 0 and hotscores
		// 20 gives "20" plus the jifen text.
		String priceContent = 0 + getResources().getString(R.string.wabi);
		if (goodsBean.getG_wacurrency() != 0) {
			priceContent = goodsBean.getG_wacurrency() + getResources().getString(R.string.wabi);
		} else if (goodsBean.getG_hotscores() != 0) {
			priceContent = goodsBean.getG_hotscores() + getResources().getString(R.string.jifen);
		}
		tv_price.setText(priceContent);
		tv_desc.setText(goodsBean.getG_description());

		// The base comes from the system property wawo.image.url or the built-in default, and is
		// joined to the goods' relative image path with no separator added.
		String imgPath = System.getProperty("wawo.image.url", "http://www.app.example/") + goodsBean.getG_imgurl();
		setImg(iv_img, imgPath);
	}

	public void setImg(ImageView imageView, String imgPath) {
		BitmapUtils bitmapUtils = WawoApplication.getInstance().getBitmapUtils();
		// The same placeholder is set for loading and for failure, on the shared instance taken
		// from the application.
		bitmapUtils.configDefaultLoadingImage(R.drawable.demo_goods);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.demo_goods);
		bitmapUtils.display(imageView, imgPath);
	}

	public void back(View v) {
		finish();
	}

	public void buyGoods(View v) {
		if (buyCount == 0) {
			// Goods marked "all" suit anyone; otherwise the user's sex must equal the goods'
			// value. If it doesn't, a warning appears, and its confirm button still goes ahead
			// with the purchase.
			if (!"all".equals(goodsBean.getG_sex()) && !WawoApplication.getInstance().getUserBean().getUi_sex().equals(goodsBean.getG_sex())) {
				showDialog(false, null, getResources().getString(R.string.cant_use_goods), true, false, null, new DialogCallBack() {
					@Override
					public void onClick() {
						dismissDialog();
						submitBuy();
					}
				});
			} else {
				submitBuy();
			}
		}
	}

	public void submitBuy() {
		// Raised before the request is sent, so buyGoods ignores taps made while it is running.
		buyCount++;
		showProgress(getResources().getString(R.string.submit_buyinfo), false);
		userGoodsDao.buyGoods(goodsBean.getG_id(), WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				toast(R.string.operate_success, Toast.LENGTH_SHORT);
				dismissProgress();
				finish();
			}

			@Override
			public void onFailure(String msg) {
				toast(msg, Toast.LENGTH_SHORT);
				dismissProgress();
				buyCount = 0;
			}
		});
	}

}
