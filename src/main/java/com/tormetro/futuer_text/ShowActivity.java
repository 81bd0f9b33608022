/*
 * Shows another user's outfit: a body background chosen by sex, with each used item drawn on the
 * image view for its position. initData loads the target's goods through userGoodsDao.myGoods,
 * replaces the local list and calls showClothes. showClothes clears every slot and redraws used
 * items through swithShow. onResume reruns initData, so returning from UserGoodsActivity refreshes
 * the outfit, and since onCreate also calls it, the first open loads twice. The edit controls
 * appear only when the target is the signed-in user.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserGoodsBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.ParamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人的装扮
 */
public class ShowActivity extends BaseActivity {
	private RelativeLayout tl_show_edit;
	private TextView message_title;
	/**
	 * Compared with the current user's u_username to decide whether the edit controls are shown.
	 */
	private String targetUser;
	private String targetUserSex; //目标用户的性别
	private String targetUserNick;//目标用户的昵称
	private ImageView iv_hat;//帽子
	private ImageView iv_shoes;//鞋子
	private ImageView iv_hair;//头发
	private ImageView iv_upper_body;//上衣
	private ImageView iv_lower_body;//裤子
	private ImageView iv_body;//身体
	private ImageView iv_body_bg;
	/**
	 * Holds only the latest response; it is cleared before each refill so repeated loads do not
	 * stack duplicates.
	 */
	private List<UserGoodsBean> goodsBeans = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		Intent intent = getIntent();
		targetUser = intent.getStringExtra("targetuser");
		targetUserSex = intent.getStringExtra("targetusersex");
		targetUserNick = intent.getStringExtra("targetusernick");
		message_title = (TextView) findViewById(R.id.message_title);
		tl_show_edit = (RelativeLayout) findViewById(R.id.tl_show_edit);
		iv_body_bg = (ImageView) findViewById(R.id.iv_body_bg);
		iv_hair = (ImageView) findViewById(R.id.iv_hair);
		iv_hat = (ImageView) findViewById(R.id.iv_hat);
		iv_lower_body = (ImageView) findViewById(R.id.iv_lower_body);
		iv_body = (ImageView) findViewById(R.id.iv_body);
		iv_upper_body = (ImageView) findViewById(R.id.iv_upper_body);
		iv_shoes = (ImageView) findViewById(R.id.iv_shoes);
		message_title.setText(targetUserNick);
		initData();
	}

	private void initData(){
		showProgress(getResources().getString(R.string.load_more), false);
		// This branch only shows the controls and never hides them; an empty targetUser leaves
		// them as the layout set them.
		if(!TextUtils.isEmpty(targetUser) && targetUser.equals(WawoApplication.getInstance().getUserBean().getU_username())){// 这三个按钮是否显示
			tl_show_edit.setVisibility(View.VISIBLE);
		}
		// 查询当前用户所拥有的装扮  然后按照位置放到显示装扮上
		if("nv".equals(targetUserSex)){
			WawoApplication.getInstance().getBitmapUtils().display(iv_body_bg, "assets/nv_body.png");
		}else if("nan".equals(targetUserSex)){
			WawoApplication.getInstance().getBitmapUtils().display(iv_body_bg, "assets/nan_body.png");
		}
		userGoodsDao.myGoods(targetUser, 1, new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				goodsBeans.clear();
				goodsBeans.addAll(userGoodsDao.resolveUserGoodsBeans(content));
				showClothes();
				dismissProgress();
			}
			@Override
			public void onFailure(String msg) {
				toast(msg, Toast.LENGTH_SHORT);
				dismissProgress();
			}
		});
	}
	
	/**
	 * 将商品穿在模特上  选中的商品都进行装扮
	 */
	public void showClothes(){
		// 先清空各部位，已取消的装扮不再显示
		for (ImageView view : new ImageView[] { iv_hair, iv_hat, iv_upper_body, iv_lower_body, iv_body, iv_shoes }) {
			view.setImageDrawable(null);
		}
		for(UserGoodsBean userGoodsBean : goodsBeans){
			// Only items whose status equals ParamUtil.GOODS_USED are drawn; the URL is a base
			// read from the system property "wawo.image.url", or a built-in default, followed by
			// the item's g_imgshow path.
			if(userGoodsBean.getUg_status() == ParamUtil.GOODS_USED){
				swithShow(userGoodsBean.getGp_id(), System.getProperty("wawo.image.url", "http://www.images.example/")+userGoodsBean.getG_imgshow());
			}
		}
	}
	
	/**
	 * Maps gp_id to a slot: 3 hair, 4 hat, 9 upper body, 12 lower body, 13 body, 15 shoes; any
	 * other value draws nothing.
	 */
	public void swithShow(int position,String imgUrl){
		// Both the loading and the failed placeholder are default_show, so a slot shows that image
		// until its item loads, or keeps it if loading fails.
		WawoApplication.getInstance().getBitmapUtils().configDefaultLoadingImage( R.drawable.default_show );//图片加载中显示的默认图片
		WawoApplication.getInstance().getBitmapUtils().configDefaultLoadFailedImage( R.drawable.default_show );//图片加载失败，显示该默认值图片
		switch (position) {
		case 3:
			WawoApplication.getInstance().getBitmapUtils().display(iv_hair, imgUrl);
			break;
		case 4:
			WawoApplication.getInstance().getBitmapUtils().display(iv_hat, imgUrl);
			break;
		case 9:
			WawoApplication.getInstance().getBitmapUtils().display(iv_upper_body, imgUrl);
			break;
		case 12:
			WawoApplication.getInstance().getBitmapUtils().display(iv_lower_body, imgUrl);
			break;
		case 13:
			WawoApplication.getInstance().getBitmapUtils().display(iv_body, imgUrl);
			break;
		case 15:
			WawoApplication.getInstance().getBitmapUtils().display(iv_shoes, imgUrl);
			break;
		default:
			break;
		}
	}
	
	public void back(View view){
		finish();
	}
	
	public void changeShow(View view){
		// 换装束
		Intent intent = new Intent(this, UserGoodsActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 必须要再次初始化
		initData();
	}
}
