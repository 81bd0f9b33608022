/*
 * Shows the user's items with an image, name and end date. Which action buttons a row offers
 * depends on the item's gender fit, ugType, status and goods type. Use and cancel go through the
 * activity's userGoodsDao. On success the bean's status changes in place, takeOff switches off
 * other in-use items with the same gp_id, and the list redraws. Send passes ug_id on to
 * SelectContactActivity. The constructor's context must be a UserGoodsActivity, because its DAO
 * and toast methods are called directly.
 */
package com.tormetro.futuer_text.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.SelectContactActivity;
import com.tormetro.futuer_text.UserGoodsActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserGoodsBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.DateUtil;
import com.tormetro.futuer_text.utils.ParamUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 描述：用户的道具列表Adapter
 */
public class UserGoodsAdapter extends BaseAdapter {

	private Context context;
	private UserGoodsActivity userGoodsActivity;

	private List<UserGoodsBean> userGoodsBeans = new ArrayList<UserGoodsBean>();

	public UserGoodsAdapter(List<UserGoodsBean> userGoodsBeans, Context context) {
		super();
		this.userGoodsBeans = userGoodsBeans;
		this.context = context;
		// This cast throws ClassCastException if the adapter is built with any other kind of
		// context.
		this.userGoodsActivity = (UserGoodsActivity) this.context;
	}

	@Override
	public int getCount() {
		return userGoodsBeans.size();
	}

	/**
	 * Only redraws; callers change the shared list themselves before calling it.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return userGoodsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_user_goods, null);
			viewHolder.iv_goods_image = (ImageView) convertView
					.findViewById(R.id.iv_goods_image);
			viewHolder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			viewHolder.tv_goods_time = (TextView) convertView
					.findViewById(R.id.tv_goods_time);
			viewHolder.btn_use = (Button) convertView.findViewById(R.id.btn_use);
			viewHolder.btn_send = (Button) convertView
					.findViewById(R.id.btn_send);
			viewHolder.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
			viewHolder.btn_sent = (Button) convertView.findViewById(R.id.btn_sent);
			viewHolder.btn_used = (Button) convertView.findViewById(R.id.btn_used);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserGoodsBean userGoodsBean = userGoodsBeans.get(position);
		// 图像
		String imgPath = System.getProperty("wawo.image.url", "http://www.goods-server.example/") + userGoodsBean.getG_imgurl();
		setImg(viewHolder.iv_goods_image, imgPath);
		viewHolder.tv_goods_name.setText(userGoodsBean.getG_name());
		// 获取时间
		String time = DateUtil.formatDate(new Date(Long.valueOf(userGoodsBean.getUg_endtime())*1000L),"yyyy/MM/dd");
		viewHolder.tv_goods_time.setText(time);
		// All five buttons are hidden first because recycled rows keep their last visibility, and
		// the branches below only switch buttons on.
		viewHolder.btn_cancel.setVisibility(View.GONE);
		viewHolder.btn_sent.setVisibility(View.GONE);
		viewHolder.btn_use.setVisibility(View.GONE);
		viewHolder.btn_send.setVisibility(View.GONE);
		viewHolder.btn_used.setVisibility(View.GONE);
		
		System.out.println(userGoodsBean.getG_name()+"-----"+userGoodsBean.getG_sex());
		System.out.println(userGoodsBean.getG_name()+"-----"+userGoodsBean.getUgType());
		System.out.println(userGoodsBean.getG_name()+"-----"+userGoodsBean.getUg_status());
		System.out.println(userGoodsBean.getG_name()+"-----"+userGoodsBean.getG_type());
		// An item does not fit the user when g_sex is neither "all" nor the user's own sex. Such
		// items never get btn_use, only cancel or used while in use, and for a ugType other than 0
		// also sent or send.
		if(!"all".equals(userGoodsBean.getG_sex())&&!WawoApplication.getInstance().getUserBean().getUi_sex().equals(userGoodsBean.getG_sex())){
			// 道具不符合用户性别
			if(userGoodsBean.getUgType()==0){
				if(ParamUtil.GOODS_USED==userGoodsBean.getUg_status()){
					// 在使用
					if(1==userGoodsBean.getG_type()){
						viewHolder.btn_used.setVisibility(View.VISIBLE);
					}else{
						viewHolder.btn_cancel.setVisibility(View.VISIBLE);
					}
				}
			}else {
				if(ParamUtil.GOODS_USED==userGoodsBean.getUg_status()){
					// 在使用
					if(1==userGoodsBean.getG_type()){
						viewHolder.btn_used.setVisibility(View.VISIBLE);
					}else{
						viewHolder.btn_cancel.setVisibility(View.VISIBLE);
					}
				}else if(2==userGoodsBean.getUg_status()){
					viewHolder.btn_sent.setVisibility(View.VISIBLE);
				}else if(userGoodsBean.getUg_status()==ParamUtil.GOODS_UNUSED){
					viewHolder.btn_send.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// 道具符合用户性别
			if(userGoodsBean.getUgType()==0){
				if(ParamUtil.GOODS_USED==userGoodsBean.getUg_status()){
					// 在使用
					if(1==userGoodsBean.getG_type()){
						viewHolder.btn_used.setVisibility(View.VISIBLE);
					}else{
						viewHolder.btn_cancel.setVisibility(View.VISIBLE);
					}
				}else if(userGoodsBean.getUg_status()==ParamUtil.GOODS_UNUSED){
					viewHolder.btn_use.setVisibility(View.VISIBLE);
				}
				
			}else {
				if(ParamUtil.GOODS_USED==userGoodsBean.getUg_status()){
					// 在使用
					if(1==userGoodsBean.getG_type()){
						viewHolder.btn_used.setVisibility(View.VISIBLE);
					}else{
						viewHolder.btn_cancel.setVisibility(View.VISIBLE);
					}
				}else if(2==userGoodsBean.getUg_status()){
					viewHolder.btn_sent.setVisibility(View.VISIBLE);
				}else if(userGoodsBean.getUg_status()==ParamUtil.GOODS_UNUSED){
					// Example: g_sex "all", ugType 1 and status GOODS_UNUSED show both use and
					// send; the same item with ugType 0 shows only use.
					viewHolder.btn_use.setVisibility(View.VISIBLE);
					viewHolder.btn_send.setVisibility(View.VISIBLE);
				}
			}
		}
		// All click listeners are reattached on each bind so they capture the bean this row now
		// shows.
		viewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel sends the same useGoods request as the use button; on success the row is
				// marked unused locally.
				userGoodsActivity.userGoodsDao.useGoods(
						userGoodsBean.getUg_id(), WawoApplication.getInstance()
								.getUserName(), WawoApplication.getInstance()
								.getPassword(), new BaseDao.DaoResult() {
							@Override
							public void onSuccess(String content,
									DbUtils dbUtils) {
								userGoodsBean.setUg_status(ParamUtil.GOODS_UNUSED);
								// 将同商品的其他且在使用状态的道具也清理掉
								takeOff(userGoodsBean.getGp_id());
								userGoodsActivity.toast(R.string.operate_success,
										Toast.LENGTH_SHORT);
								notifyDataSetChanged();
							}

							@Override
							public void onFailure(String msg) {
								userGoodsActivity.toast(msg,Toast.LENGTH_SHORT);
							}
						});
			}
		});
		
		viewHolder.btn_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 邮票类道具使用单独的接口
				if (userGoodsBean.getG_name().equals("邮票1")||userGoodsBean.getG_name().equals("邮票2")||userGoodsBean.getG_name().equals("邮票5")||userGoodsBean.getG_name().equals("邮票10")||userGoodsBean.getG_name().equals("邮票20")||userGoodsBean.getG_name().equals("邮票50")) {
					userGoodsActivity.userGoodsDao.useYouPiao(
							userGoodsBean.getUg_id(), WawoApplication
							.getInstance().getUserName(),
							WawoApplication.getInstance().getPassword(),
							new BaseDao.DaoResult() {

								@Override
								public void onSuccess(String content, DbUtils dbUtils) {
									System.out.println("邮票--------------");
									userGoodsBean.setUg_status(ParamUtil.GOODS_USED);
									userGoodsActivity.toast(
											R.string.operate_success, Toast.LENGTH_SHORT);
									notifyDataSetChanged();
								}

								@Override
								public void onFailure(String msg) {
									userGoodsActivity.toast(msg, Toast.LENGTH_SHORT);
								}
							});
				}else{
					userGoodsActivity.userGoodsDao.useGoods(
						userGoodsBean.getUg_id(), WawoApplication
								.getInstance().getUserName(),
						WawoApplication.getInstance().getPassword(),
						new BaseDao.DaoResult() {
							@Override
							public void onSuccess(String content, DbUtils dbUtils) {
								// 服务器已换下同部位在使用的其他道具
								takeOff(userGoodsBean.getGp_id());
								userGoodsBean.setUg_status(ParamUtil.GOODS_USED);
								userGoodsActivity.toast(
										R.string.operate_success, Toast.LENGTH_SHORT);
								notifyDataSetChanged();
							}

							@Override
							public void onFailure(String msg) {
								userGoodsActivity.toast(msg, Toast.LENGTH_SHORT);
							}
						});
				}
			}
		});
		
		viewHolder.btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen item reaches SelectContactActivity through the "ug_id" extra.
				userGoodsActivity.startActivity(new Intent(userGoodsActivity, SelectContactActivity.class).putExtra("ug_id", userGoodsBean.getUg_id()));
			}
		});
		return convertView;
	}

	/** 同部位(gp_id)在使用的道具都置为未使用 */
	private void takeOff(int gp_id) {
		for(UserGoodsBean bean:userGoodsBeans){
			if(bean.getGp_id()==gp_id&&bean.getUg_status()==ParamUtil.GOODS_USED){
				bean.setUg_status(ParamUtil.GOODS_UNUSED);
			}
		}
	}

	class ViewHolder {
		ImageView iv_goods_image;
		TextView tv_goods_name;
		TextView tv_goods_time;
		Button btn_use;
		Button btn_send;
		Button btn_cancel;
		Button btn_sent;
		Button btn_used;
	}

	/**
	 * Before every display, both the loading and the failure placeholder are set to demo_goods on
	 * the BitmapUtils instance from WawoApplication.
	 */
	public void setImg(ImageView imageView, String imgPath) {
		BitmapUtils bitmapUtils = WawoApplication.getInstance().getBitmapUtils();
		bitmapUtils.configDefaultLoadingImage(R.drawable.demo_goods);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.demo_goods);
		bitmapUtils.display(imageView, imgPath);
	}

}
