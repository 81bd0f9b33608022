/*
 * Splash screen that fades in its background, shows the app version and then routes the user. A
 * worker thread, started once in onStart, either waits 2500 ms and opens LoginActivity when no
 * stored username or password exists, or runs loadUserInfo. After a successful lookup, the user
 * bean is stored, Baidu location tracking starts and loadUserContact fetches contact profiles.
 * userContactInit then fills the in-memory and database contact lists and opens
 * EasemobMainActivity. If the lookup fails, the newest locally saved bean, if there is one, is
 * used instead; each navigation also finishes this activity.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.easemob.db.EaseMobUserDao;
import com.tormetro.futuer_text.easemob.domain.User;
import com.tormetro.futuer_text.utils.HearderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * @function:登陆动画界面
 */
public class SplashActivity extends BaseActivity {
	/** 延迟2500毫秒 启动界面 */
	private static final int sleepTime = 2500;
	private RelativeLayout rootLayout;
	private TextView versionText;
	private BMapManager mapManager;
	private ImageView iv_logo;
	private ImageView iv_ico;
	private boolean started;// 跳转线程已启动
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
		versionText = (TextView) findViewById(R.id.tv_version);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_ico = (ImageView) findViewById(R.id.iv_ico);
		versionText.setText(getVersion());
		// All three branches on the stored sex value hide the logo and icon and use the same
		// loading02 background.
		if ("nan".equals(WawoApplication.getInstance().getSex())) {
			iv_logo.setVisibility(View.GONE);
			iv_ico.setVisibility(View.GONE);
			rootLayout.setBackgroundResource(R.drawable.loading02);
		} else if ("nv".equals(WawoApplication.getInstance().getSex())) {
			iv_logo.setVisibility(View.GONE);
			iv_ico.setVisibility(View.GONE);
			rootLayout.setBackgroundResource(R.drawable.loading02);
		} else {
			iv_logo.setVisibility(View.GONE);
			iv_ico.setVisibility(View.GONE);
			rootLayout.setBackgroundResource(R.drawable.loading02);
		}
		
		// 开启动画效果
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		rootLayout.startAnimation(aa);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts once: both branches finish this activity, and a second onStart (the user left
		// during the wait and came back) must not open the next screen twice.
		if (started) {
			return;
		}
		started = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					// Both credentials must be non-null. This path has no fixed sleep, so how long
					// the splash stays depends on the lookup instead.
					if(WawoApplication.getInstance().getUserName()!=null&&WawoApplication.getInstance().getPassword()!=null){
						loadUserInfo();
					}else{
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
						// startActivity and finish are called from this worker thread, not from
						// the UI thread.
						startActivity(new Intent(SplashActivity.this, LoginActivity.class));
						finish();
					}
				} catch (Exception e) {

				}
			}
		}).start();
	}

	/**
	 * Looks up the stored credentials online. In the success callback the order matters:
	 * setUserBean runs before baiduMapInit, because the location listener reads the bean from
	 * WawoApplication on every fix.
	 */
	private void loadUserInfo() {
		userDao.getUserInfo(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), new BaseDao.DaoResult() {
			
			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				UserBean userBean = userDao.resolveUserBean(content);
				WawoApplication.getInstance().setUserBean(userBean);
				userDao.save(userBean);
				baiduMapInit();

				// The sex from the fresh profile is stored in WawoApplication, where onCreate
				// reads it on a later launch.
				WawoApplication.getInstance().setSex(userBean.getUi_sex());
				loadUserContact();
			}

			@Override
			public void onFailure(String msg) {
				// If the online lookup fails, fall back to the last UserBean stored under this
				// username (the newest row). Without a stored row, the user has to log in again.
				List<UserBean> userBeans = userDao.getDatasFromDb(
						UserBean.class,
						WhereBuilder.b("u_username", "=",
								WawoApplication.getInstance().getUserName()),
						"id", true);
				if (userBeans != null && userBeans.size() > 0) {
					UserBean userBean = userBeans.get(0);
					WawoApplication.getInstance().setUserBean(userBean);
					startActivity(new Intent(SplashActivity.this,
							EasemobMainActivity.class));
				} else {
					startActivity(new Intent(SplashActivity.this,LoginActivity.class));
				}
				finish();
			}
		});
	}

	/**
	 * Loads groups and conversations from the chat SDK's local store, then requests profiles for
	 * all contact usernames at once as a JSON array. Both callbacks continue into userContactInit,
	 * so a failed request still opens the main screen, just without contact profiles. Any
	 * exception here shows a toast and leaves the splash open.
	 */
	public void loadUserContact() {
		try {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			
			List<String> usernames = EMContactManager.getInstance()
					.getContactUserNames();
			JSONArray jsonArray = new JSONArray();
			for (String username : usernames) {
				jsonArray.put(username);
			}
			final List<UserBean> userBeans = new ArrayList<UserBean>();

			userDao.getUsersInfo(jsonArray, new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content, DbUtils dbUtils) {
					userBeans.addAll(userDao.resolveUserBeans(content));
					userContactInit(userBeans);
				}

				@Override
				public void onFailure(String msg) {
					userContactInit(userBeans);
				}
			});

		} catch (Exception e) {
			toast(getResources().getString(R.string.unknown_error)+ e.toString(), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Converts each UserBean into a User keyed by username and writes it into both the local map
	 * and the application's user map. Two fixed entries, "item_new_friends" and "item_groups", are
	 * then added with an empty header; a contact whose username equals either key would be
	 * replaced by them. The map becomes the in-memory contact list and is saved through
	 * EaseMobUserDao before the main screen opens. An exception shows a toast and skips
	 * navigation.
	 */
	public void userContactInit(List<UserBean> userBeans) {
		try {
			Map<String, User> userlist = new HashMap<String, User>();
			for (UserBean userBean : userBeans) {
				User user = new User();
				user.setUsername(userBean.getU_username());
				user.setNickName(userBean.getUi_nickname());
				user.setAvatarUrl(userBean.getUi_avatarurl());
				HearderUtil.setUserHearder(userBean.getU_username(), user);
				userlist.put(userBean.getU_username(), user);
				WawoApplication.getInstance().getUserMap()
						.put(userBean.getU_username(), user);
			}
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			newFriends.setNick(getResources().getString(
					R.string.application_and_notification));
			newFriends.setHeader("");
			userlist.put("item_new_friends", newFriends);

			// 添加"群聊"
			User groupUser = new User();
			groupUser.setUsername("item_groups");
			groupUser.setNick(getResources().getString(R.string.group_chat));
			groupUser.setHeader("");
			userlist.put("item_groups", groupUser);

			// 存入内存
			WawoApplication.getInstance().setContactList(userlist);
			// 存入db
			EaseMobUserDao dao = new EaseMobUserDao(this);
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);

			// The server group refresh runs on its own thread, so navigation does not wait for it;
			// a failure is only printed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						EMGroupManager.getInstance().getGroupsFromServer();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();

			startActivity(new Intent(SplashActivity.this,
					EasemobMainActivity.class));
			finish();
		} catch (Exception e) {
			toast(getResources().getString(R.string.unknown_error)+ e.toString(), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Returns the package's versionName, or the version_name_error string if the package info
	 * cannot be found.
	 */
	private String getVersion() {
		String version = "";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			version = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = getResources().getString(R.string.version_name_error);
		}
		return version;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop the location client only if it was created and started.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	// 百度地图
	private LocationClient locationClient = null;

	/**
	 * Creates and starts a Baidu LocationClient with GPS off and bd09ll coordinates. The client is
	 * kept in a field so onDestroy can stop it. Updates therefore end when this activity is
	 * destroyed, which follows the finish() after navigation.
	 */
	public void baiduMapInit() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置返回值的坐标类型。
		option.setPriority(2);// 设置定位优先级
		option.setProdName("LocationDemo");// 设置产品线名称。
		// Location requests repeat every 5000 ms once the client is started. Each non-null fix is
		// written to the log, the logged-in user's bean and the server.
		option.setScanSpan(5000);// 设置定时定位的时间间隔。单位ms
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					String addressStr = location.getAddrStr();
					Log.e("---------", "lat:" + lat + "\n" + "lng:" + lng
							+ "\n" + "address:" + addressStr);
					// The bean's position is updated in memory first, then sent to the server with
					// the stored password; both outcomes of that request are ignored.
					UserBean userBean = WawoApplication.getInstance().getUserBean();
					userBean.setUi_lat(lat);
					userBean.setUi_lng(lng);
					userBean.setUi_address(addressStr);
					userDao.updateUserPosition(userBean.getU_username(), WawoApplication.getInstance().getPassword(), addressStr, lng, lat, new BaseDao.DaoResult() {
						@Override
						public void onSuccess(String content, DbUtils dbUtils) {
						}

						@Override
						public void onFailure(String msg) {
						}
					});
				}
			}
		});
		locationClient.start();
	}
}
