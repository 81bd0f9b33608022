/*
 * Handles sign-in for the chat client through two routes that end in the same chat-server
 * registration and login chain. A password login first opens a dialog activity for a nickname,
 * checks the MD5-hashed credentials with the app server, and then calls hxRegister. A third-party
 * login through ShareSDK builds a UserBean from the platform profile, and autoLogin finds or
 * creates that user on the app server before making the same call. hxRegister creates the chat
 * account on a worker thread and calls loginStart, whose success runs loginSuccess, then
 * loadUserContact, then userContactInit, which fills the contact map and database and opens the
 * main screen. Each step hands on through callbacks and stores its results on the application
 * singleton.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.onekeyshare.ShareCore;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.RegPhoneNumberActivity;
import com.tormetro.futuer_text.ResetPhoneNumberActivity;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.easemob.db.EaseMobUserDao;
import com.tormetro.futuer_text.easemob.domain.User;
import com.tormetro.futuer_text.easemob.utils.CommonUtils;
import com.tormetro.futuer_text.utils.HearderUtil;
import com.tormetro.futuer_text.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 登陆页面
 * 
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

	/**
	 * Read only in onResume, where false allows the saved email to be put back into the username
	 * field.
	 */
	private boolean autoLogin = false;
	/**
	 * Lets onActivityResult tell the nickname dialog apart from the register and reset screens,
	 * which are started with request code 0.
	 */
	public final static int REQUEST_CODE_SETNICK = 1;
	private EditText usernameEditText;
	private EditText passwordEditText;
	/**
	 * Holds platforms keyed by their ShareSDK name, filled once in onCreate and read by showUser.
	 */
	private Map<String, Platform> platMap = new HashMap<String, Platform>();
	/**
	 * Created with the activity on the main thread, so Runnables posted from the ShareSDK
	 * callbacks show their toasts on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);

		usernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the username clears the password, including the setText done in
				// onResume, so a restored username is never paired with an old password.
				passwordEditText.setText(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// The SDK is initialised before getPlatformList is called.
		ShareSDK.initSDK(this);
		Platform[] tmp = ShareSDK.getPlatformList();
		if (tmp != null) {
			for (Platform p : tmp) {
				String name = p.getName();
				// Custom platforms and platforms that cannot return user info stay out of the map,
				// so showUser reports an authorisation error for them.
				if (p instanceof CustomPlatform) {
					continue;
				}
				if (ShareCore.canGetUserInfo(p.getContext(), name)) {
					platMap.put(name, p);
				}
			}
		}

	}

	public void login(View view) {
		// The network is checked before the nickname dialog opens, so an offline user never sees
		// the dialog.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		// The extras ask the dialog activity to show a text field; onActivityResult reads the
		// entered text back under the key "edittext".
		Intent intent = new Intent(this, AlertDialog.class);
		intent.putExtra("editTextShow", true);
		intent.putExtra("titleIsCancel", true);
		intent.putExtra("msg",
				"请设置当前用户的昵称\n为了ios离线推送不是userid而是nick，详情见注释");
		startActivityForResult(intent, REQUEST_CODE_SETNICK);

	}
	
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed because the register and reset screens also return here with
		// request code 0.
		if(resultCode == RESULT_OK &&  requestCode == REQUEST_CODE_SETNICK) {
			
			// The nickname is stored before the credentials are checked, so it stays set even if
			// login later fails.
			WawoApplication.currentUserNick = data.getStringExtra("edittext");
			final String username = usernameEditText.getText().toString();
			// The MD5 digest of the typed password serves both as the app-server password and as
			// the chat-server password.
			final String pwd = StringUtil.string2MD5(passwordEditText.getText().toString());

				// Emptiness is tested on the raw field text, not on the digest; an empty field
				// ends the flow silently.
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwordEditText.getText())) {
					// 先到服务器验证密码，再注册或登陆环信
					userDao.getUserInfo(StringUtil.string2MD5(username), pwd, new BaseDao.DaoResult() {

						@Override
						public void onSuccess(String content, DbUtils dbUtils) {
							// The raw username is passed because hxRegister and loginStart hash it
							// themselves; type "normal" later lets onResume prefill the field.
							hxRegister(username, pwd, "normal");
						}

						@Override
						public void onFailure(String msg) {
							toast(msg, Toast.LENGTH_SHORT);
						}
					});
				}
			
		}
	}

	/**
	 * 注册环信账号并登录
	 * 
	 * @param username
	 *            账号
	 * @param pwd
	 *            密码
	 * @param type
	 *            用户类型
	 */
	private void hxRegister(final String username, final String pwd,
			final String type) {
		// This progress dialog stays up until userContactInit finishes or a failure path dismisses
		// it.
		showProgress(getResources().getString(R.string.login_ing), false);
		// Chat-server calls block, so they run on a worker thread and reach the UI through
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(
							StringUtil.string2MD5(username), pwd);
					// A newly created account goes straight on to login.
					loginStart(username, pwd, type);

				} catch (final EaseMobException e) {
					// 注册失败，错误码为-1015(已存在)时仍继续登录，其他错误提示用户
					int errorCode = e.getErrorCode();
					if (errorCode == -1015) {
						loginStart(username, pwd, type);
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								dismissProgress();
								toast(getResources().getString(R.string.login_error) + e.getMessage(), Toast.LENGTH_SHORT);
							}
						});
					}
				} catch (ExceptionInInitializerError ex) {
				}
			}
		}).start();

	}

	/**
	 * Expects a raw username and an already hashed password, and logs in under the MD5 of the
	 * username.
	 */
	public void loginStart(final String username, final String pwd,
			final String type) {
		// 登陆环信
		EMChatManager.getInstance().login(StringUtil.string2MD5(username), pwd,
				new EMCallBack() { // 回调
					@Override
					public void onSuccess() {
						// 公共变量用的
						WawoApplication.getInstance().setUserEmail(username);
						WawoApplication.getInstance().setUserName(
								StringUtil.string2MD5(username));
						WawoApplication.getInstance().setPassword(pwd);
						System.out
								.println(StringUtil.string2MD5(username)
										+ "==========");
						WawoApplication.getInstance().setType(type);
						// Only the progress text changes here; the same dialog stays up while
						// contacts load.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showProgress(getResources().getString(
										R.string.get_contact_info), false);

							}
						});

						// The hashed username is passed, the same key form used for the app-server
						// lookup in onActivityResult.
						loginSuccess(StringUtil.string2MD5(username), pwd);
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(final int code, final String message) {

						// The dialog is dismissed and the server message is appended to the error
						// text.
						runOnUiThread(new Runnable() {
							public void run() {
								dismissProgress();
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.login_error)
												+ message, Toast.LENGTH_SHORT)
										.show();
							}
						});

					}
				});
	}

	/**
	 * Collects every contact username into one JSONArray so their profiles are fetched in a single
	 * app-server request.
	 */
	public void loadUserContact() {
		try {
			// 获取所有群组
			EMGroupManager.getInstance().loadAllGroups();
			// 获取所有会话
			EMChatManager.getInstance().loadAllConversations();
			// 获取所有的联系人
			List<String> usernames = EMContactManager.getInstance()
					.getContactUserNames();
			JSONArray jsonArray = new JSONArray();
			for (String username : usernames) {
				jsonArray.put(username);
			}
			// Final so both callbacks can reach it; on failure it stays empty, and only the two
			// fixed entries are saved.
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
			// Any exception from the SDK loads stops the flow here, before navigation, with the
			// progress dialog closed.
			dismissProgress();
			toast(getResources().getString(R.string.unknown_error) + e.toString(), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Builds the contact map keyed by username and stores it in memory and in the database before
	 * opening the main screen.
	 */
	public void userContactInit(List<UserBean> userBeans) {
		try {
			Map<String, User> userlist = new HashMap<String, User>();
			if (userBeans != null) {
				for (UserBean userBean : userBeans) {
					User user = new User();
					user.setUsername(userBean.getU_username());
					user.setNickName(userBean.getUi_nickname());
					user.setAvatarUrl(userBean.getUi_avatarurl());
					// The header is set before the user is stored in either map.
					HearderUtil.setUserHearder(userBean.getU_username(), user);
					userlist.put(userBean.getU_username(), user);
					WawoApplication.getInstance().getUserMap()
							.put(userBean.getU_username(), user);
				}
			}

			// 添加user"申请与通知"
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			String strChat = getResources().getString(
					R.string.application_and_notification);
			newFriends.setNick(strChat);

			newFriends.setHeader("");
			userlist.put("item_new_friends", newFriends);
			// 添加"群聊"
			User groupUser = new User();
			String strGroup = getResources().getString(R.string.group_chat);
			groupUser.setUsername("item_groups");
			groupUser.setNick(strGroup);
			groupUser.setHeader("");
			userlist.put("item_groups", groupUser);

			// 存入内存
			WawoApplication.getInstance().setContactList(userlist);
			// 存入db
			EaseMobUserDao dao = new EaseMobUserDao(this);
			// The database receives the same set of users as the in-memory contact list, the two
			// pseudo-contacts included.
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);

			// 获取群聊列表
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
			// 进入主页面
			startActivity(new Intent(this, EasemobMainActivity.class));
			// The login screen is finished so Back does not return to it after login.
			finish();
		} catch (Exception e) {
			dismissProgress();
			toast(getResources().getString(R.string.unknown_error) + e.toString(), Toast.LENGTH_SHORT);
		} 
	}

	/**
	 * The username here is already hashed, as loginStart passes it.
	 */
	private void loginSuccess(final String username, final String password) {

		userDao.getUserInfo(username, password, new BaseDao.DaoResult() {

			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				UserBean userBean = userDao.resolveUserBean(content);
				System.out.println(userBean + "                   --------");
				WawoApplication.getInstance().setUserBean(userBean);
				// Cached data is cleared before the fresh bean is saved, so the clear cannot
				// remove it.
				clearCacheData();
				userDao.save(userBean);
				WawoApplication.getInstance().setSex(
						userBean.getUi_sex());
				
				WawoApplication.getInstance().setWahao(
						userBean.getWawonumber());
				WawoApplication.getInstance().setState(
						userBean.getStatus());
				// The numeric id is turned into a string by concatenating it with an empty string.
				WawoApplication.getInstance().setU_id(
						userBean.getU_id()+"");
				
				System.out.println(userBean.getWawonumber() + "      哇号");
				System.out.println(userBean.getStatus() + "      状态");
				System.out.println(userBean.getU_id() + "      u_id");
				// Contact loading starts only after the user profile has been stored.
				loadUserContact();
			}

			@Override
			public void onFailure(String msg) {
				dismissProgress();
				toast(msg, Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Request code 0 makes onActivityResult ignore this screen's result.
	 */
	public void register(View view) {
		startActivityForResult(
				new Intent(this, RegPhoneNumberActivity.class), 0);
	}

	/**
	 * Also uses request code 0, so its result is ignored as well.
	 */
	public void resetPass(View view) {
		startActivityForResult(new Intent(this,
				ResetPhoneNumberActivity.class), 0);
	}

	public void qqLogin(View view) {
		showUser(QQ.NAME);
	}

	public void wechatLogin(View view) {
		showUser(Wechat.NAME);
	}

	public void sinaweiboLogin(View view) {
		showUser(SinaWeibo.NAME);
	}

	public void facebookLogin(View view) {
		showUser(Facebook.NAME);
	}

	public void twitterLogin(View view) {
		showUser(Twitter.NAME);
	}

	public void linkedinLogin(View view) {
		showUser(LinkedIn.NAME);
	}

	/** 获取用户资料 */
	public void showUser(String name) {
		// Null for any platform filtered out in onCreate.
		Platform plat = platMap.get(name);
		if (plat == null) {// 该平台取不到用户资料
			toast(R.string.authorize_error, Toast.LENGTH_SHORT);
			return;
		}

		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// Requests the authorised user's own profile; the outcome arrives in onComplete, onError
		// or onCancel on this listener.
		plat.showUser(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Prefill happens only after a password login, whose type is "normal"; third-party logins
		// store type "".
		if (!this.autoLogin && WawoApplication.getInstance().getUserEmail() != null
				&& "normal".equals(WawoApplication.getInstance().getType())) {
			usernameEditText.setText(WawoApplication.getInstance().getUserEmail());
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// ShareSDK callbacks post their toasts through the handler so they run on the UI thread.
		handler.post(new Runnable() {
			public void run() {
				toast(R.string.authorize_cancel, Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Builds a UserBean from the platform's stored profile, with the platform user id as the
		// username and the age set to 0.
		UserBean userBean = new UserBean();
		PlatformDb platformDb = plat.getDb();
		String username = platformDb.getUserId();
		String nickname = platformDb.getUserName();
		String sex = platformDb.getUserGender();
		String avatarurl = platformDb.getUserIcon();
		String type = platformDb.getPlatformNname();
		userBean.setU_type(type);
		userBean.setU_username(username);
		userBean.setUi_age(0);
		userBean.setUi_nickname(nickname);
		// A missing gender counts as "m"; for example an empty gender gives sex "nan" with
		// icon_default_nan, and "f" gives "nv" with icon_default_nv.
		if (TextUtils.isEmpty(sex)) {
			sex = "m";
		}
		if ("m".equals(sex)) {
			userBean.setUi_sex("nan");
			userBean.setUi_avatarurl("icon_default_nan");
		} else {
			userBean.setUi_sex("nv");
			userBean.setUi_avatarurl("icon_default_nv");
		}
		// Only a Sina Weibo login replaces the default icon with the platform avatar.
		if (SinaWeibo.NAME.equals(type)) {
			userBean.setUi_avatarurl(avatarurl);
		}

		// The password is derived from the platform user id, so the same third-party account
		// yields the same password on every login.
		final String password = StringUtil.string2MD5(username);

		// autoLogin only starts async work, so the success toast below shows whatever the server
		// later answers.
		autoLogin(userBean, password);
		handler.post(new Runnable() {
			public void run() {
				toast(R.string.authorize_success, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Looks the user up under the MD5 of the platform user id, registers on the app server if that
	 * fails, then continues to hxRegister.
	 */
	public void autoLogin(final UserBean userBean, final String password) {

		// 第三方登陆，第一步先去服务器查询是否存在，
		userDao.getUserInfo(StringUtil.string2MD5(userBean.getU_username()), password, new BaseDao.DaoResult() {

			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				// 存在则登陆环信
				hxRegister(userBean.getU_username(), password, "");
			}

			@Override
			public void onFailure(String msg) {
				// 不存在就自动注册
				userDao.newUser(userBean, password, "", new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						// 注册环信
						hxRegister(userBean.getU_username(), password, "");
					}

					@Override
					public void onFailure(String msg) {
						// No progress dialog has been shown yet on this path, so a toast is the
						// only feedback.
						toast(msg, Toast.LENGTH_SHORT);
					}
				});
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Every platform error shows the same authorisation-error toast, whatever the action or
		// throwable.
		handler.post(new Runnable() {
			public void run() {
				toast(R.string.authorize_error, Toast.LENGTH_SHORT);
			}
		});
	}

}
