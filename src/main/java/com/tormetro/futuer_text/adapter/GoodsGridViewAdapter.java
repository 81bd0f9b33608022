/*
 * Shows shop goods in a grid, one cell per GoodsBean with picture, name and price. getView reuses
 * recycled cells through the ViewHolder stored as the view tag, picks the price text from the two
 * price fields and hands the picture to setImg, which loads it through the application's
 * BitmapUtils.
 */
package com.tormetro.futuer_text.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城商品网格: 图片、名称、价格
 */
public class GoodsGridViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();

	public GoodsGridViewAdapter(Context context, List<GoodsBean> goodsBeans) {
		this.context = context;
		// 列表按引用保存, 调用者修改后需notifyDataSetChanged
		this.goodsBeans = goodsBeans;
	}

	@Override
	public int getCount() {
		return goodsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated cell looks up its child views; a recycled cell takes them from
		// its tag, so every cell this adapter inflates must carry a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_goods_item, null);
			holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsBean goodsBean = goodsBeans.get(position);
		holder.tv_goods_name.setText(goodsBean.getG_name());
		// 价格与商品详情界面相同: 哇币优先, 其次积分
		String priceContent = 0 + context.getResources().getString(R.string.wabi);
		// Wabi wins when set. For example, wacurrency 0 and hotscores 50 falls through to the next
		// branch and shows 50 with the jifen unit.
		if (goodsBean.getG_wacurrency() != 0) {
			priceContent = goodsBean.getG_wacurrency() + context.getResources().getString(R.string.wabi);
		} else if (goodsBean.getG_hotscores() != 0) {
			priceContent = goodsBean.getG_hotscores() + context.getResources().getString(R.string.jifen);
		}
		holder.tv_goods_price.setText(priceContent);
		// The base address comes from the system property wawo.image.url, with a built-in
		// fallback, and g_imgurl is appended to it as-is.
		setImg(holder.iv_goods_img, System.getProperty("wawo.image.url", "http://www.app.example/") + goodsBean.getG_imgurl());
		return convertView;
	}

	/**
	 * Sets the loading and failure placeholders on the BitmapUtils from the application before
	 * each display, so both states show demo_goods.
	 */
	public void setImg(ImageView imageView, String imgPath) {
		BitmapUtils bitmapUtils = WawoApplication.getInstance().getBitmapUtils();
		bitmapUtils.configDefaultLoadingImage(R.drawable.demo_goods);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.demo_goods);
		bitmapUtils.display(imageView, imgPath);
	}

	public static class ViewHolder {
		ImageView iv_goods_img;
		TextView tv_goods_name;
		TextView tv_goods_price;
	}
}
