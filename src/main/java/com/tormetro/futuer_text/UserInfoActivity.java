/*
 * Shows a user's profile. If the "targetuser" extra equals the signed-in name, the profile comes
 * from the application's user bean. Editing and avatar changes are enabled, and the screen
 * registers as an observer so later changes to that bean redraw it. Any other user is fetched
 * through lookUserInfo. An avatar change runs through three activity results in order: camera or
 * album, then a 320×320 square crop, then saving and uploading the cropped bitmap. After that, the
 * returned image path is stored in the user bean and the whole bean is sent back through
 * updateUserInfo.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.bean.observer.Observer;
import com.tormetro.futuer_text.bean.observer.Subject;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.BitmapUtil;
import com.tormetro.futuer_text.utils.HardwareUtil;
import com.tormetro.futuer_text.view.RoundImageView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements Observer {

	private RelativeLayout rl_edit;
	private RoundImageView riv_avatar;				// 头像
	private TextView tv_user_sex;					// 性别
	private TextView tv_username;					// 账号
	private ImageView iv_rank_star;					// 等级
	
	private TextView tv_emotion;					// 情感
	private TextView tv_signature;					// 签名
	private TextView tv_user_nick;					// 昵称
	private TextView tv_user_age;					// 年龄
	
	
	private TextView tv_show_label;					//	秀
	private TextView tv_article_label;				//	文章
	private TextView tv_visitors_label;				//	访问记录

	private TextView tv_user_address;				// 地址
	private PopupWindow popupWindow;  				// 头像选择
	/**
	 * Compared against the signed-in user name to tell the own profile from another user's. A null
	 * or empty value is treated as another user.
	 */
	private String targetUser;
	/**
	 * For the own profile this is the shared application bean. For another user it stays null
	 * until lookUserInfo succeeds, and it remains null if that call fails.
	 */
	private UserBean targetUserBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		
		rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_username = (TextView) findViewById(R.id.tv_username);
		
		iv_rank_star = (ImageView) findViewById(R.id.iv_rank_star);
		tv_emotion = (TextView) findViewById(R.id.tv_emotion);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
		tv_user_age = (TextView) findViewById(R.id.tv_user_age);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		
		tv_show_label = (TextView) findViewById(R.id.tv_show_label);
		tv_article_label = (TextView) findViewById(R.id.tv_article_label);
		tv_visitors_label = (TextView) findViewById(R.id.tv_visitors_label);
		
		targetUser = getIntent().getStringExtra("targetuser");
		
		initData();
	}
	
	private void initData(){
		// Both branches below dismiss this progress dialog, on success and on failure alike.
		showProgress(getResources().getString(R.string.load_more));
		if(!TextUtils.isEmpty(targetUser) && targetUser.equals(WawoApplication.getInstance().getUserName())){
			rl_edit.setVisibility(View.VISIBLE);
			targetUserBean = WawoApplication.getInstance().getUserBean();
			// Paired with the remove in onDestroy, which uses the same own-profile test.
			targetUserBean.add(UserInfoActivity.this);
			dismissProgress();
			showUserInfo(targetUserBean);
		}else{
			// Sends the signed-in user's own credentials along with the name of the profile being
			// viewed.
			userDao.lookUserInfo(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), targetUser, new BaseDao.DaoResult() {
				
				@Override
				public void onSuccess(String content, DbUtils dbUtils) {
					targetUserBean = userDao.resolveUserBean(content);
					showUserInfo(targetUserBean);
					dismissProgress();
				}
				
				@Override
				public void onFailure(String msg) {
					dismissProgress();
					toast(msg, Toast.LENGTH_SHORT);
					// On failure only the account field is filled, using the requested name; the
					// other fields stay empty.
					tv_username.setText(targetUser);
					System.out.println(targetUser+"************");
				}
			});
		}
	}
	
	
	public void showUserInfo(UserBean ub){
		// Relabels the show, article and visitor sections only for another user's profile. A sex
		// of "nan" selects the his_ strings; any other value, including null, selects the her_
		// strings.
		if(!TextUtils.isEmpty(targetUser) && !targetUser.equals(WawoApplication.getInstance().getUserName())){
			String tagertSex = targetUserBean.getUi_sex();
			if("nan".equals(tagertSex)){
				tv_show_label.setText(R.string.his_show);
				tv_article_label.setText(R.string.his_article);
				tv_visitors_label.setText(R.string.his_visitors);
			}else{
				tv_show_label.setText(R.string.her_show);
				tv_article_label.setText(R.string.her_article);
				tv_visitors_label.setText(R.string.her_visitors);
			}
		}
		
		tv_user_sex.setText(ub.getSexShow());
		tv_username.setText(ub.getWawonumber());
		System.out.println("-------------username--------------"+ub.getU_username());
		tv_user_nick.setText(ub.getUi_nickname());
		tv_emotion.setText(ub.getEmotionalShow());
		tv_signature.setText(ub.getUi_signature());
		// Appends a unit label to the age value, so an age of 25 shows as 25 followed by that
		// label.
		tv_user_age.setText(ub.getUi_age() + getResources().getString(R.string.label_age));
		tv_user_address.setText(ub.getUi_address());
		WawoApplication.getInstance().setStar(iv_rank_star, ub.getR_id());
		
		// The avatar is drawn last, from the URL stored in the bean.
		showAvatar(ub.getUi_avatarurl());
	}
	
	public void showAvatar(String avatarPath){
		WawoApplication.getInstance().setAvatar(riv_avatar, avatarPath);
	}
	
	public void back(View v){
		finish();
	}
	
	public void edit(View v){
		Intent intent = new Intent(this, UserInfoEditActivity.class);
		startActivity(intent);
	} 
	
	public void changeAvatar(View v) {
		// On another user's profile the avatar tap does nothing.
		if(!TextUtils.isEmpty(targetUser) && targetUser.equals(WawoApplication.getInstance().getUserName())){
			showAvatarMenuPopupWindow();
		}
	}
	
	public void showAvatarMenuPopupWindow() {
		// The menu layout is inflated and its listeners are set on every call. The PopupWindow
		// itself is built only once, below, and then reused.
		LinearLayout ll_item = (LinearLayout) LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.pop_avatar_menu, null);

		TextView tv_camera = (TextView) ll_item.findViewById(R.id.tv_camera);
		TextView tv_albums = (TextView) ll_item.findViewById(R.id.tv_albums);
		TextView tv_cancel = (TextView) ll_item.findViewById(R.id.tv_cancel);

		tv_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				startCamera();
			}
		});

		tv_albums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				startAlbums();
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		if (popupWindow == null) {
			popupWindow = new PopupWindow(UserInfoActivity.this);
			// A background drawable together with outside touch lets taps outside the popup
			// dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(ll_item);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
		}

		// The anchor view only supplies the window, and Gravity.BOTTOM places the menu at the
		// bottom of the screen.
		popupWindow.showAtLocation(riv_avatar, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * Every camera capture writes to this same cache file, so each new photo overwrites the last.
	 */
	private static final String IMAGE_FILE_NAME = "avatar_cache.jpg";
	/**
	 * The three request codes tell onActivityResult which step of the avatar flow has just
	 * returned.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	
	public void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the image to the file, so the camera branch of
		// onActivityResult reads that file and not the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(WawoApplication.getInstance().getCacheFolder(), IMAGE_FILE_NAME)));
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}
	
	public void startAlbums() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancelled goes on to the next step.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The album branch crops the picked image's content URI directly.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// The camera branch needs external storage to read back the cached photo;
				// otherwise it shows a toast and stops.
				if (HardwareUtil.isExitsSdcard()) {
					File tempFile = new File(WawoApplication.getInstance().getCacheFolder(), IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					toast(R.string.no_sdcard, Toast.LENGTH_SHORT);
				}
				break;
			case RESULT_REQUEST_CODE:
				// The crop returns its bitmap inside the result intent, which is handled only when
				// the intent is present.
				if (data != null) getImageToView(data);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Asks a crop activity for a 1:1 crop scaled to 320×320. Because "return-data" is true, the
	 * bitmap comes back in the result extras under "data" with RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// A timestamp name gives each upload its own file in the cache folder.
			String fileName = System.currentTimeMillis() + ".jpg";
			File file = new File(WawoApplication.getInstance().getCacheFolder(), fileName);
			try{
				// A failed save stops here, before the upload.
				BitmapUtil.saveBitmap(photo, file);
			}catch(IOException e){
				e.printStackTrace();
				toast(R.string.upload_error, Toast.LENGTH_SHORT);
				return;
			}
			// The upload only starts after the bitmap has been written; it sends the file's
			// absolute path with the user's credentials.
			userDao.uploadAvatar(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), file.getAbsolutePath(), new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content, DbUtils dbUtils) {
					try{
						// The reply must be JSON with an "imagepath" field. If it cannot be
						// parsed, the error is only printed, and the bean and server profile stay
						// unchanged.
						JSONObject json = new JSONObject(content);
						String imgpath = json.getString("imagepath");
						WawoApplication.getInstance().getUserBean().setUi_avatarurl(imgpath);
						// Runs only after the new path is stored, so the profile update sent to
						// the server includes it.
						updateUserAvatar();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String msg) {
					toast(msg, Toast.LENGTH_SHORT);
				}
			});
		}
	}
	
	public void updateUserAvatar(){
		// Sends the whole application user bean, not only the avatar field.
		userDao.updateUserInfo(WawoApplication.getInstance().getUserBean(), new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				toast(R.string.operate_success, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onFailure(String msg) {
				toast(msg, Toast.LENGTH_SHORT);
			}
		});
	}

	public void myShow(View v){
		// another user's profile that has not loaded has nothing to show
		if (targetUserBean == null) {
			return;
		}
		Intent intent = new Intent(this, ShowActivity.class);
		intent.putExtra("targetuser", targetUser);
		// Sex and nickname come from the loaded bean, which is why the null check above is needed.
		intent.putExtra("targetusersex", targetUserBean.getUi_sex());
		intent.putExtra("targetusernick", targetUserBean.getUi_nickname());
		startActivity(intent);
	}
	
	public void myArticle(View v){
		Intent intent = new Intent(this, ArticleActivity.class);
		intent.putExtra("targetuser", targetUser);
		startActivity(intent);
	}
	
	public void myVisitor(View v){
		Intent intent = new Intent(this, VisitorListActivity.class);
		intent.putExtra("targetuser", targetUser);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer only in the case where initData added it.
		if(!TextUtils.isEmpty(targetUser) && targetUser.equals(WawoApplication.getInstance().getUserName())){
			targetUserBean.remove(UserInfoActivity.this);
		}
	}
	
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread
	 * whichever thread calls update.
	 */
	private Handler handler = new Handler();
	@Override
	public void update(final Subject subject) {
		// Only the own profile is registered as an observer, and this check matches that case.
		if(!TextUtils.isEmpty(targetUser) && targetUser.equals(WawoApplication.getInstance().getUserName())){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The subject is cast to UserBean, and the UI is redrawn from the bean that
					// changed.
					showUserInfo((UserBean) subject);
				}
			});
		}
	}
}
