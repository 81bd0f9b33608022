/*
 * Holds process-wide state for the app. This includes a static instance reachable from anywhere,
 * the shared xUtils helpers for database, HTTP and image loading, and lookup tables built from
 * string resources. It also keeps the logged-in user's profile fields, cached in memory over
 * default SharedPreferences. onCreate sets the instance, then easemobInit builds the helpers and
 * sets up the EMChat SDK, then dataMapInit fills the arrays and maps that display helpers such as
 * getGroupTypeShow read. Getters for user fields load from preferences on first use, while setters
 * write through with commit and touch the in-memory copy only after the write succeeds.
 */
package com.tormetro.futuer_text.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.bean.UserGroupBean;
import com.tormetro.futuer_text.bean.UserLanguageBean;
import com.tormetro.futuer_text.easemob.activity.ChatActivity;
import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;
import com.tormetro.futuer_text.easemob.db.DbOpenHelper;
import com.tormetro.futuer_text.easemob.db.EaseMobUserDao;
import com.tormetro.futuer_text.easemob.domain.User;
import com.tormetro.futuer_text.easemob.receiver.VoiceCallReceiver;
import com.tormetro.futuer_text.easemob.utils.PreferenceUtils;
import com.tormetro.futuer_text.utils.GsonUtil;
import com.tormetro.futuer_text.utils.HardwareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WawoApplication extends Application {
	/**
	 * Preference keys for the cached user fields; STATE is itself the key string "0" under which
	 * the state value is stored.
	 */
	private static final String USER_TYPE = "type";
	private static final String PREF_PWD = "pwd";
	private static final String USER_SEX = "sex";
	private static final String WAHAO_NUMBER = "wahao";
	private static final String STATE = "0";
	private static final String U_ID = "u_id";
	/**
	 * Set in easemobInit only after the process-name check passes; every preference-backed getter
	 * and setter reads through it, so they depend on that check having passed.
	 */
	public static Context applicationContext;
	/**
	 * Assigned first thing in onCreate, so getInstance returns null only before the Application
	 * has been created.
	 */
	private static WawoApplication instance;
	// login user name
	public final String PREF_USERNAME = "username";

	public final String USEREMAIL = "useremail";
	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";

	/**
	 * In-memory copies of preference values. Null means not yet read, so the matching getter
	 * queries SharedPreferences again on each call until a value is found or set.
	 */
	private String userName = null;

	private String userEmail = null;

	private String type = null;

	private String password = null;

	private String sex = null;

	private String wahao = null;

	private String state = null;

	private String u_id = null;

	/**
	 * Relative to the external storage root; easemobInit joins the two to build cacheFolder.
	 */
	public final String CACHE_PATH = "wawo/cache";

	/**
	 * File name handed to DbUtils.create for the app's local database.
	 */
	public final String DB_NAME = "wawo.db";

	public String DEFAULT_LANG = "zn_cn";

	/**
	 * Lookup tables filled once by dataMapInit; the public fields and the getters expose the same
	 * mutable instances.
	 */
	public Map<String, String> sexMap = new HashMap<String, String>();
	public Map<String, String> emotionMap = new HashMap<String, String>();
	public Map<String, String> bodyMap = new HashMap<String, String>();
	public Map<String, String> langMap = new HashMap<String, String>();
	public Map<String, String> langSFMap = new HashMap<String, String>();
	public Map<String, String> phoneMap = new HashMap<String, String>();

	private Map<String, User> userMap = new HashMap<String, User>();

	private Map<String, UserGroupBean> userGroupMap = new HashMap<String, UserGroupBean>();

	private List<UserLanguageBean> languageBeans = new ArrayList<UserLanguageBean>();

	/**
	 * Display labels for group categories, loaded from string resources. getGroupTypeShow indexes
	 * parentArr by category (0 interest, 1 fate, 2 learn) and the matching child array by subtype.
	 */
	private String[] parentArr;
	private String[] interestArr;
	private String[] fateArr;
	private String[] learnArr;

	/**
	 * Created in easemobInit under external storage and also given to BitmapUtils as its cache
	 * path.
	 */
	private File cacheFolder;
	private BitmapUtils bitmapUtils;
	private DbUtils dbUtils;
	private HttpUtils httpUtils;
	private UserBean userBean;
	/**
	 * Filled lazily by getContactList; null until a user name exists, and reset to null by logout.
	 */
	private Map<String, User> contactList;

	private ImageView imageViewTemp;

	public boolean DEBUG_FLAG = false;

	private String nativeLanguage;// 语言缩写

	/**
	 * Two reserved names map to bundled drawables; any other value goes through the shared
	 * BitmapUtils. The loading and failure images are set on every call because setImg uses the
	 * same instance with different defaults.
	 */
	public void setAvatar(ImageView imageView, String avator_url) {
		if ("icon_default_nan".equals(avator_url)) {
			imageView.setImageResource(R.drawable.icon_default_nan);
		} else if ("icon_default_nv".equals(avator_url)) {
			imageView.setImageResource(R.drawable.icon_default_nv);
		} else {
			BitmapUtils bitmapUtils = getInstance().getBitmapUtils();
			bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
			// Null, empty strings and full http/https URLs are passed through unchanged; the null
			// test comes before the contains calls, so a null never reaches them.
			if ("".equals(avator_url) || null == avator_url
					|| avator_url.contains("http://") || avator_url.contains("https://")) {
				bitmapUtils.display(imageView, avator_url);
			} else {
				// A relative path such as "a/b.jpg" is appended to the base URL taken from system
				// property wawo.image.url, or to its default when that property is unset.
				bitmapUtils.display(imageView,
						System.getProperty("wawo.image.url", "http://www.app-server.example/") + avator_url);
			}
		}
	}

	/**
	 * Shares the BitmapUtils instance with setAvatar, so it resets the default images to the
	 * generic picture before loading.
	 */
	public void setImg(ImageView imageView, String imgPath) {
		BitmapUtils bitmapUtils = getInstance().getBitmapUtils();
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.display(imageView, imgPath);
	}

	/**
	 * Only the three category keys set an image; any other value leaves the view's current image
	 * as it was.
	 */
	public void setGroupAvatar(ImageView imageView, String avator_url) {
		if ("interest".equals(avator_url)) {
			imageView.setImageResource(R.drawable.icon_group_interest);
		} else if ("fate".equals(avator_url)) {
			imageView.setImageResource(R.drawable.icon_group_fate);
		} else if ("learn".equals(avator_url)) {
			imageView.setImageResource(R.drawable.icon_group_learn);
		}
	}

	/**
	 * Visibility is forced to VISIBLE first, so a view hidden by an earlier call shows again. Tags
	 * 2 and 3 both give the blue star, and any tag outside 2–6 hides the view.
	 */
	public void setStar(ImageView imageView, int starTag) {
		imageView.setVisibility(View.VISIBLE);
		switch (starTag) {
		case 2:
			imageView.setImageResource(R.drawable.ico_blue_star);
			break;
		case 6:
			imageView.setImageResource(R.drawable.ico_light_star);
			break;
		case 4:
			imageView.setImageResource(R.drawable.ico_yellow_star);
			break;
		case 5:
			imageView.setImageResource(R.drawable.ico_red_star);
			break;
		case 3:
			imageView.setImageResource(R.drawable.ico_blue_star);
			break;
		default:
			imageView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Turns a "category_subtype" code into a label; for "1_2" it returns parentArr[1] + "_" +
	 * fateArr[2]. This needs dataMapInit to have run. A non-numeric part throws
	 * NumberFormatException, and an index past the arrays (3 categories; 8 interest, 4 fate, 6
	 * learn subtypes) throws ArrayIndexOutOfBoundsException.
	 */
	public String getGroupTypeShow(String groupType) {
		String[] group = groupType.split("_");
		String groupTypeShow = parentArr[Integer.valueOf(group[0])] + "_";
		switch (Integer.valueOf(group[0])) {
		case 0:
			groupTypeShow += interestArr[Integer.valueOf(group[1])];
			break;
		case 1:
			groupTypeShow += fateArr[Integer.valueOf(group[1])];
			break;
		case 2:
			groupTypeShow += learnArr[Integer.valueOf(group[1])];
			break;

		default:
			break;
		}
		return groupTypeShow;
	}

	/**
	 * These three helpers are created only in easemobInit and stay null if it returned early for
	 * lack of a process name.
	 */
	public DbUtils getDbUtils() {
		return dbUtils;
	}

	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public static WawoApplication getInstance() {
		return instance;
	}

	/**
	 * Parses the profile once from the JSON stored under preference key "user" and keeps it; later
	 * calls return the cached object even if the stored JSON changes.
	 */
	public UserBean getUserBean() {
		if (null == userBean) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			String user = settings.getString("user", null);
			userBean = GsonUtil.getInstance().resolveJSONObject(user,
					UserBean.class);
		}
		return userBean;
	}

	/**
	 * A null argument is ignored, and the cached bean is replaced only when the commit succeeds,
	 * so this method caches a bean only after it is stored.
	 */
	public void setUserBean(UserBean userBean) {
		if (null != userBean) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			// 得到一个Editor对象
			SharedPreferences.Editor editor = settings.edit();
			// 存入数据
			if (editor.putString("user",
					GsonUtil.getInstance().toJson(userBean)).commit()) {
				this.userBean = userBean;
			}
		}
	}

	/**
	 * Writes whatever bean is cached, so callers can change fields on the object from getUserBean
	 * and then call this to store them; the commit result is not checked.
	 */
	public void saveUserBean() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		// 得到一个Editor对象
		SharedPreferences.Editor editor = settings.edit();
		// 存入数据
		editor.putString("user", GsonUtil.getInstance().toJson(userBean))
				.commit();
	}

	public Map<String, String> getSexMap() {
		return sexMap;
	}

	public Map<String, String> getBodyMap() {
		return bodyMap;
	}

	public Map<String, String> getEmotionMap() {
		return emotionMap;
	}

	public Map<String, String> getLangMap() {
		return langMap;
	}

	public Map<String, String> getLangSFMap() {
		return langSFMap;
	}

	public Map<String, String> getPhoneMap() {
		return phoneMap;
	}

	public Map<String, User> getUserMap() {
		return userMap;
	}

	public Map<String, UserGroupBean> getUserGroupMap() {
		return userGroupMap;
	}

	/**
	 * Recreates the folder if it was removed after startup; relies on easemobInit having set
	 * cacheFolder.
	 */
	public File getCacheFolder() {
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}
		return cacheFolder;
	}

	public boolean isNetworkConnected() {
		return HardwareUtil.isNetworkConnected(getApplicationContext());
	}

	/**
	 * Reads the current configuration locale on every call, so it follows language changes; the
	 * two-letter result (for example "zh") matches the keys of langMap and langSFMap.
	 */
	public String getNativeLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		nativeLanguage = locale.getLanguage();
		return nativeLanguage;
	}

	public ImageView getImageViewTemp() {
		return imageViewTemp;
	}

	public String[] getParentArr() {
		return parentArr;
	}

	public String[] getInterestArr() {
		return interestArr;
	}

	public String[] getFateArr() {
		return fateArr;
	}

	public String[] getLearnArr() {
		return learnArr;
	}

	public List<UserLanguageBean> getLanguageBeans() {
		return languageBeans;
	}

	public void setLanguageBeans(List<UserLanguageBean> languageBeans) {
		this.languageBeans = languageBeans;
	}

	/**
	 * The instance is set before easemobInit so code running during setup can already call
	 * getInstance; dataMapInit runs even when easemobInit returns early.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		easemobInit();
		dataMapInit();
	}

	/**
	 * Every label is read from string resources for the locale active at startup, so a later
	 * language change does not update these arrays or maps.
	 */
	private void dataMapInit() {
		parentArr = new String[] {
				getApplicationContext().getResources().getString(
						R.string.group_interest),
				getApplicationContext().getResources().getString(
						R.string.group_fate),
				getApplicationContext().getResources().getString(
						R.string.group_learn) };

		interestArr = new String[] {
				getApplicationContext().getResources().getString(
						R.string.interest_yingshi),
				getApplicationContext().getResources().getString(
						R.string.interest_yinyue),
				getApplicationContext().getResources().getString(
						R.string.interest_xingzuo),
				getApplicationContext().getResources().getString(
						R.string.interest_dongman),
				getApplicationContext().getResources().getString(
						R.string.interest_yundong),
				getApplicationContext().getResources().getString(
						R.string.interest_dushu),
				getApplicationContext().getResources().getString(
						R.string.interest_sheying),
				getApplicationContext().getResources().getString(
						R.string.interest_qita) };

		fateArr = new String[] {
				getApplicationContext().getResources().getString(
						R.string.fate_xiangqin),
				getApplicationContext().getResources().getString(
						R.string.fate_jiaoyou),
				getApplicationContext().getResources().getString(
						R.string.fate_zutuan),
				getApplicationContext().getResources().getString(
						R.string.fate_pinche) };

		learnArr = new String[] {
				getApplicationContext().getResources().getString(
						R.string.learn_yingyu),
				getApplicationContext().getResources().getString(
						R.string.learn_zhongwen),
				getApplicationContext().getResources().getString(
						R.string.learn_hanyu),
				getApplicationContext().getResources().getString(
						R.string.learn_riyu),
				getApplicationContext().getResources().getString(
						R.string.learn_fayu),
				getApplicationContext().getResources().getString(
						R.string.learn_yidaliyu) };

		imageViewTemp = new ImageView(getApplicationContext());
		Locale locale = getResources().getConfiguration().locale;
		nativeLanguage = locale.getLanguage();

		sexMap.put("nan",
				getApplicationContext().getResources().getString(R.string.nan));
		sexMap.put("nv",
				getApplicationContext().getResources().getString(R.string.nv));

		emotionMap.put("emotional_secrecy", getApplicationContext()
				.getResources().getString(R.string.emotional_secrecy));
		emotionMap.put("emotional_married", getApplicationContext()
				.getResources().getString(R.string.emotional_married));
		emotionMap.put("emotional_single", getApplicationContext()
				.getResources().getString(R.string.emotional_single));
		emotionMap.put("emotional_love", getApplicationContext().getResources()
				.getString(R.string.emotional_love));

		// Body-part keys map to numeric string codes "1" to "15". langMap below likewise maps 13
		// two-letter language codes to "1" to "13", and langSFMap gives each language's name in
		// its own script.
		bodyMap.put("non_clothing", "1");
		bodyMap.put("head", "2");
		bodyMap.put("hair", "3");
		bodyMap.put("top", "4");
		bodyMap.put("eye", "5");
		bodyMap.put("ear", "6");
		bodyMap.put("face", "7");
		bodyMap.put("nick", "8");
		bodyMap.put("upper_body", "9");
		bodyMap.put("wrist", "10");
		bodyMap.put("hand", "11");
		bodyMap.put("lower_body", "12");
		bodyMap.put("body", "13");
		bodyMap.put("waist", "14");
		bodyMap.put("feet", "15");

		// 语言
		langMap.put("en", "1");
		langMap.put("zh", "2");
		langMap.put("de", "3");
		langMap.put("fr", "4");
		langMap.put("ru", "5");
		langMap.put("es", "6");
		langMap.put("ja", "7");
		langMap.put("ar", "8");
		langMap.put("ko", "9");
		langMap.put("pt", "10");
		langMap.put("it", "11");
		langMap.put("th", "12");
		langMap.put("ms", "13");

		// 自己的语言
		langSFMap.put("en", "English");
		langSFMap.put("zh", "中文");
		langSFMap.put("de", "Deutsch");
		langSFMap.put("fr", "Français");
		langSFMap.put("ru", "Pусский");
		langSFMap.put("es", "Español");
		langSFMap.put("ja", "日本語");
		langSFMap.put("ar", "العربية");
		langSFMap.put("ko", "한국의");
		langSFMap.put("pt", "Português");
		langSFMap.put("it", "Italiano");
		langSFMap.put("th", "ไทย ");
		langSFMap.put("ms", "Melayu");
	}

	/**
	 * Runs only in a process whose name getAppName can resolve; otherwise it returns before
	 * setting applicationContext, the helpers or the cache folder.
	 */
	public void easemobInit() {
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 获取不到当前进程名时不做初始化

		if (processAppName == null || processAppName.equals("")) {
			return;
		}
		applicationContext = this;
		instance = this;
		// 初始化数据库
		dbUtils = DbUtils.create(this, DB_NAME);
		// Connection timeout of 15 * 1000 = 15000 ms for every request made through this shared
		// HttpUtils.
		httpUtils = new HttpUtils(15 * 1000);
		cacheFolder = new File(Environment.getExternalStorageDirectory(),
				CACHE_PATH);
		// The folder is created before BitmapUtils is built on its path, with a cache size of
		// 10485760 bytes (10 × 1024 × 1024).
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}
		// 初始化BitmapUtils
		bitmapUtils = new BitmapUtils(getApplicationContext(),
				cacheFolder.getAbsolutePath(), 10485760);
		// The SDK is initialized before its options are read and listeners are added below, since
		// those calls go through EMChatManager.
		EMChat.getInstance().init(applicationContext);

		// debugMode == true 时为打开，sdk 会在log里输入调试信息
		EMChat.getInstance().setDebugMode(true);
		Log.d("EMChat Demo", "initialize EMChat SDK");

		// get easemob options
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 不自动接受好友邀请
		options.setAcceptInvitationAlways(false);
		// set if use roster
		options.setUseRoster(true);
		// Notification sound, vibration and speaker settings are copied from the stored user
		// preferences once, at startup.
		options.setNotifyBySoundAndVibrate(PreferenceUtils.getInstance(
				applicationContext).getSettingMsgNotification());
		options.setNoticeBySound(PreferenceUtils.getInstance(
				applicationContext).getSettingMsgSound());
		options.setNoticedByVibrate(PreferenceUtils.getInstance(
				applicationContext).getSettingMsgVibrate());
		options.setUseSpeaker(PreferenceUtils.getInstance(applicationContext)
				.getSettingMsgSpeaker());
		// 自定义 status bar 通知栏的点击事件

		options.setOnNotificationClickListener(new OnNotificationClickListener() {
			@Override
			public Intent onNotificationClick(EMMessage message) {
				Intent intent = new Intent(applicationContext,
						ChatActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				if (chatType == EMMessage.ChatType.Chat) {// 单聊信息
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
				} else { // 群聊信息
							// message.getTo()为群聊id
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				}
				return intent;
			}
		});

		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		// 注册一个语音通话的广播接收者
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance()
				.getIncomingVoiceCallBroadcastAction());
		// Registered on the application context, so the receiver stays registered for the life of
		// the process; nothing here unregisters it.
		registerReceiver(new VoiceCallReceiver(), callFilter);
	}

	/**
	 * Reads the stored contacts once a user name exists and caches them. It returns null while no
	 * user name is stored, and reloads after logout clears the cache.
	 */
	public Map<String, User> getContactList() {
		if (getUserName() != null && contactList == null) {
			EaseMobUserDao dao = new EaseMobUserDao(applicationContext);
			// 获取本地好友列表
			contactList = dao.getContactList();
		}
		return contactList;
	}

	/**
	 * set contact list
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void setStrangerList(Map<String, User> List) {
	}

	/**
	 * A null result is not cached, so each call rereads preferences until a user name has been
	 * stored.
	 */
	public String getUserName() {
		if (userName == null) {
			userName = PreferenceManager.getDefaultSharedPreferences(
					applicationContext).getString(PREF_USERNAME, null);
		}
		return userName;
	}

	public String getPassword() {
		if (password == null) {
			password = PreferenceManager.getDefaultSharedPreferences(
					applicationContext).getString(PREF_PWD, null);
		}
		return password;
	}

	/**
	 * Same pattern as the other setters: a null argument is ignored, and the cached value changes
	 * only after the commit succeeds.
	 */
	public void setUserEmail(String useremail) {
		if (useremail != null) {
			SharedPreferences user = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);
			// 存入数据
			if (user.edit().putString(USEREMAIL, useremail).commit()) {
				userEmail = useremail;
			}
		}
	}

	public String getUserEmail() {
		if (userEmail == null) {
			userEmail = PreferenceManager.getDefaultSharedPreferences(
					applicationContext).getString(USEREMAIL, null);
		}
		return userEmail;
	}

	public String getType() {
		if (type == null) {
			type = PreferenceManager.getDefaultSharedPreferences(
					applicationContext).getString(USER_TYPE, null);
		}
		return type;
	}

	public void setType(String type) {
		if (type != null) {
			SharedPreferences user = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);

			// 存入数据
			if (user.edit().putString(USER_TYPE, type).commit()) {
				this.type = type;
			}
		}

	}

	public String getSex() {
		if (sex == null) {
			sex = PreferenceManager.getDefaultSharedPreferences(
					applicationContext).getString(USER_SEX, null);
		}
		return sex;
	}

	public void setSex(String sex) {
		if (sex != null) {
			SharedPreferences user = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);

			// 存入数据
			if (user.edit().putString(USER_SEX, sex).commit()) {
				this.sex = sex;
			}
		}

	}

	public String getWahaoNumber() {
		if (wahao == null) {
			wahao = PreferenceManager.getDefaultSharedPreferences(
					applicationContext).getString(WAHAO_NUMBER, null);
		}
		return wahao;
	}

	public void setWahao(String wahao) {
		if (wahao != null) {
			SharedPreferences user = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);

			// 存入数据
			if (user.edit().putString(WAHAO_NUMBER, wahao).commit()) {
				this.wahao = wahao;
			}
		}

	}

	public String getU_id() {
		if (u_id == null) {
			u_id = PreferenceManager.getDefaultSharedPreferences(
					applicationContext).getString(U_ID, null);
		}
		return u_id;
	}

	public void setU_id(String u_id) {
		if (u_id != null) {
			SharedPreferences user = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);

			// 存入数据
			if (user.edit().putString(U_ID, u_id).commit()) {
				this.u_id = u_id;
			}
		}

	}

	public String getState() {
		if (state == null) {
			state = PreferenceManager.getDefaultSharedPreferences(
					applicationContext).getString(STATE, null);
		}
		return state;
	}

	public void setState(String state) {
		if (state != null) {
			SharedPreferences user = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);

			// 存入数据
			if (user.edit().putString(STATE, state).commit()) {
				this.state = state;
			}
		}

	}

	public void setUserName(String username) {
		if (username != null) {
			SharedPreferences user = PreferenceManager
					.getDefaultSharedPreferences(applicationContext);

			// 存入数据
			if (user.edit().putString(PREF_USERNAME, username).commit()) {
				userName = username;
			}
		}

	}

	/**
	 * Unlike the other setters it accepts null. putString with null removes the key from
	 * SharedPreferences, so after logout getPassword finds nothing and returns null.
	 */
	public void setPassword(String pwd) {
		SharedPreferences pass = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);

		// 存入数据
		if (pass.edit().putString(PREF_PWD, pwd).commit()) {
			password = pwd;
		}
	}

	/**
	 * 退出登录,清空数据
	 */
	public void logout() {
		// 先调用sdk logout，在清理app中自己的数据
		EMChatManager.getInstance().logout();
		// 关闭DB
		DbOpenHelper.getInstance(applicationContext).closeDB();
		// 重置一些bean
		setPassword(null);
		// The user name and other profile fields stay stored. Clearing the cached contact list
		// makes getContactList reload from the DAO on its next call.
		setContactList(null);

	}

	/**
	 * Scans running processes for the given pid and returns that process's name.
	 * getApplicationInfo throws for a name that is not an installed package, and the empty catch
	 * then skips that entry, so such a process yields null; the label computed there is discarded.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm.getApplicationInfo(
							info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * Registered with the SDK in easemobInit and reacts when the chat connection drops.
	 */
	class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(int error) {
			// 连接冲突
			if (error == -1014) {
				// Opens the main chat screen with extra "conflict" set to true;
				// FLAG_ACTIVITY_NEW_TASK is required because startActivity here runs on the
				// application context rather than on an Activity.
				Intent intent = new Intent(applicationContext,
						EasemobMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("conflict", true);
				startActivity(intent);
			}
		}
	}
}
