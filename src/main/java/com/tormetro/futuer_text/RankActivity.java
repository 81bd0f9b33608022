/*
 * Shows the signed-in user's rank page and lets the user buy a rank or pick study languages.
 * onCreate reads the app-wide UserBean and fills the header, then initData chooses a panel: the
 * purchase panel when r_id is 1 or lower, otherwise the user's own rank panel with course rows and
 * the language summary loaded through userLangDao. Every purchase button calls buyRank with a
 * fixed id, and a successful purchase rewrites the shared UserBean and reruns initData. Language
 * choice runs selectLang, showLangDialog, modifyLang and then loadLangData, all sharing
 * langTempMap as the current selection set.
 */
package com.tormetro.futuer_text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.RankBean;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.bean.UserLanguageBean;
import com.tormetro.futuer_text.dao.BaseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 等级续费、购买
 * 
 */
public class RankActivity extends BaseActivity {
	private ImageView iv_user_avatar, iv_rank_star;
	private TextView tv_usernick, tv_rank_info, tv_booka, tv_booka_line, tv_bookb, tv_bookb_line, tv_bookc,
			tv_bookc_line, tv_bookd, tv_bookd_line, tv_booke;
	private LinearLayout ll_sys_rank, ll_user_rank;
	private Button btn_upgrade;
	private TextView tv_user_lang;
	// 用户信息bean
	private UserBean onlineUser;

	/**
	 * Kept across calls, so each opening of the language dialog reconfigures the same builder
	 * instead of creating a new one.
	 */
	private AlertDialog.Builder builder;

	/**
	 * Parallel arrays filled by initLang: index i of langArr is the label shown and index i of
	 * langS is the code stored, e.g. index 1 pairs "中文" with "zh".
	 */
	private String[] langArr, langS;
	// 存放临时用户已选语言
	private Map<String, String> langTempMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);

		// initData later reads r_id and r_coursenum from this field, so it must be set before
		// initData runs.
		onlineUser = WawoApplication.getInstance().getUserBean();
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		iv_rank_star = (ImageView) findViewById(R.id.iv_rank_star);
		tv_usernick = (TextView) findViewById(R.id.tv_usernick);
		tv_rank_info = (TextView) findViewById(R.id.tv_rank_info);
		tv_booka = (TextView) findViewById(R.id.tv_booka);
		tv_booka_line = (TextView) findViewById(R.id.tv_booka_line);
		tv_bookb = (TextView) findViewById(R.id.tv_bookb);
		tv_bookb_line = (TextView) findViewById(R.id.tv_bookb_line);
		tv_bookc = (TextView) findViewById(R.id.tv_bookc);
		tv_bookc_line = (TextView) findViewById(R.id.tv_bookc_line);
		tv_bookd = (TextView) findViewById(R.id.tv_bookd);
		tv_bookd_line = (TextView) findViewById(R.id.tv_bookd_line);
		tv_booke = (TextView) findViewById(R.id.tv_booke);
		tv_user_lang = (TextView) findViewById(R.id.tv_user_lang);
		ll_sys_rank = (LinearLayout) findViewById(R.id.ll_sys_rank);
		ll_user_rank = (LinearLayout) findViewById(R.id.ll_user_rank);
		btn_upgrade = (Button) findViewById(R.id.btn_upgrade);

		tv_usernick.setText(onlineUser.getUi_nickname());
		WawoApplication.getInstance().setAvatar(iv_user_avatar, onlineUser.getUi_avatarurl());

		// Runs only after every view has been looked up, because initData toggles the panels and
		// course rows.
		initData();
		initLang();
	}

	/**
	 * 初始化支持语言列表
	 */
	public void initLang() {
		// Order must match langS entry by entry; the 13 entries also match the fixed size of
		// selectArr in showLangDialog.
		langArr = new String[] { "English", "中文", "Deutsch", "Français", "Pусский", "Español", "日本語", "العربية", "한국의",
				"Português", "Italiano", "ไทย", "Melayu" };
		langS = new String[] { "en", "zh", "de", "fr", "ru", "es", "ja", "ar", "ko", "pt", "it", "th", "ms" };
	}

	/**
	 * 关闭Activity;
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 购买蓝月等级
	 */
	public void blueMonth(View v) {
		// The ids passed by these five handlers run from 2 to 6; on success buyRank stores the id
		// as the user's new r_id.
		buyRank(2);
	}

	/**
	 * 购买蓝年等级
	 */
	public void blueYear(View v) {
		buyRank(3);
	}

	/**
	 * 购买黄年等级
	 */
	public void yellowYear(View v) {
		buyRank(4);
	}

	/**
	 * 购买红年等级
	 */
	public void redYear(View v) {
		buyRank(5);
	}

	/**
	 * 购买光年等级
	 */
	public void lightYear(View v) {
		buyRank(6);
	}

	/**
	 * 跳转到A课
	 */
	public void bookA(View v) {
		startActivity(new Intent(RankActivity.this, BookAActivity.class));
	}

	/**
	 * 跳转到B课
	 */
	public void bookB(View v) {
		startActivity(new Intent(RankActivity.this, BookBActivity.class));
	}

	/**
	 * 跳转到C课
	 */
	public void bookC(View v) {
		startActivity(new Intent(RankActivity.this, BookCActivity.class));
	}

	/**
	 * 跳转到D课
	 */
	public void bookD(View v) {
		startActivity(new Intent(RankActivity.this, BookDActivity.class));
	}

	/**
	 * 跳转到E课
	 */
	public void bookE(View v) {
		startActivity(new Intent(RankActivity.this, BookEActivity.class));
	}

	/**
	 * 选择语言列表
	 * 
	 * @param v
	 */
	public void selectLang(View v) {
		// 读取已缓存的用户语言
		if (WawoApplication.getInstance().getLanguageBeans() != null) {
			for (UserLanguageBean languageBean : WawoApplication.getInstance().getLanguageBeans()) {
				langTempMap.put(languageBean.getL_name(), languageBean.getL_name());
			}
		}
		showLangDialog();
	}

	/**
	 * 选择语言弹出框
	 */
	public void showLangDialog() {
		// Read when the dialog opens rather than in onCreate, so a limit changed by a purchase on
		// this screen applies at once.
		final int maxNum = WawoApplication.getInstance().getUserBean().getR_langnum();
		// Item i starts ticked when langS[i] is already a key in langTempMap.
		boolean[] selectArr = new boolean[13];
		for (int i = 0; i < langArr.length; i++) {
			if (!TextUtils.isEmpty(langTempMap.get(langS[i]))) {
				selectArr[i] = true;
			}
		}
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(getResources().getString(R.string.select_lang))
				.setMultiChoiceItems(langArr, selectArr, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (isChecked) {
							// The size is checked before adding: with maxNum 3 and three codes
							// already held, a fourth tick is unticked on the list view and a toast
							// is shown instead.
							if (langTempMap.size() < maxNum) {
								langTempMap.put(langS[which], langS[which]);
							} else {// 已达上限，不选中
								((AlertDialog) dialog).getListView().setItemChecked(which, false);
								toast(getResources().getString(R.string.lang_max_format, maxNum), Toast.LENGTH_SHORT);
							}
						} else {
							langTempMap.remove(langS[which]);
						}
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked again because langTempMap can already hold more than maxNum when
						// selectLang copied in more cached names than the limit allows.
						if (langTempMap.size() <= maxNum) {
							// Turns the key set into a comma list, e.g. keys en and zh give "en,
							// zh" in the HashMap's iteration order.
							String key = langTempMap.keySet().toString().replace("[", "").replace("]", "");
							modifyLang(key);
						} else {
							toast(getResources().getString(R.string.lang_max_format, maxNum), Toast.LENGTH_SHORT);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 提交修改的语言到服务器
	 * 
	 * @param key
	 */
	public void modifyLang(final String key) {
		// Splits on commas and trims each part, so "en, zh" becomes the JSON array ["en","zh"].
		final String[] keyArr = key.split(",");
		JSONArray jsonArray = new JSONArray();
		for (String k : keyArr) {
			jsonArray.put(k.trim());
		}
		userLangDao.modifyLang(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(),
				jsonArray, new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						// Shows the submitted string right away, then reloads from the server so
						// the app-wide language cache matches what was saved.
						tv_user_lang.setText(key);
						loadLangData();
					}

					@Override
					public void onFailure(String msg) {
						toast(msg, Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 加载语言数据
	 */
	public void loadLangData() {
		userLangDao.getLang(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(),
				new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						// A body of the literal text "null" means the server sent no list, and the
						// cached list is left as it was.
						if (!"null".equals(content)) {
							List<UserLanguageBean> languageBeans = userLangDao.resolveUserLangBeans(content);
							WawoApplication.getInstance().setLanguageBeans(languageBeans);
							userLangDao.saveAll(languageBeans);
						}
					}

					@Override
					public void onFailure(String msg) {
						// On failure the cache is refilled from every locally stored row, since
						// the 1 = 1 condition matches all rows.
						List<UserLanguageBean> languageBeans = userLangDao
								.getDatasFromDb(UserLanguageBean.class, WhereBuilder.b("1", "=", "1"), null, false);
						WawoApplication.getInstance().setLanguageBeans(languageBeans);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		WawoApplication.getInstance().setStar(iv_rank_star, onlineUser.getR_id());
		// Hidden first and shown only for r_id above 1, because initData reruns after a purchase
		// and must also undo an earlier state.
		btn_upgrade.setVisibility(View.GONE);
		if (onlineUser.getR_id() > 1) {
			btn_upgrade.setVisibility(View.VISIBLE);
			// 获取用户已选语言
			userLangDao.getLang(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(),
					new BaseDao.DaoResult() {

						@Override
						public void onSuccess(String content, DbUtils dbUtils) {
							if (!"null".equals(content)) {
								// Clears and refills the app-wide list in place, so that list must
								// not be null here.
								WawoApplication.getInstance().getLanguageBeans().clear();
								WawoApplication.getInstance().getLanguageBeans()
										.addAll(userLangDao.resolveUserLangBeans(content));
								for (UserLanguageBean languageBean : WawoApplication.getInstance().getLanguageBeans()) {
									langTempMap.put(languageBean.getL_name(), languageBean.getL_name());
								}
								// The summary is built from langTempMap, which can still hold
								// entries from before this load.
								tv_user_lang.setText(
										langTempMap.keySet().toString().replace("[", "").replace("]", ""));
							}
						}

						@Override
						public void onFailure(String msg) {
							toast(msg, Toast.LENGTH_SHORT);
						}
					});

			ll_sys_rank.setVisibility(View.GONE);
			ll_user_rank.setVisibility(View.VISIBLE);
			// Course rows follow r_coursenum, not r_id.
			showBooks(onlineUser.getR_coursenum());
		} else {
			ll_sys_rank.setVisibility(View.VISIBLE);
			ll_user_rank.setVisibility(View.GONE);
		}
	}

	/**
	 * 升级
	 * 
	 * @param v
	 */
	public void upgrade(View v) {
		// Each tap switches which of the two panels is visible.
		if (ll_sys_rank.getVisibility() == View.GONE) {
			ll_sys_rank.setVisibility(View.VISIBLE);
			ll_user_rank.setVisibility(View.GONE);
		} else {
			ll_sys_rank.setVisibility(View.GONE);
			ll_user_rank.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示课程
	 * 
	 * @param num
	 */
	public void showBooks(int num) {
		// Every row except tv_booka is hidden first; each case then shows a growing set, e.g. num
		// 3 shows the A divider, B, the B divider and C. A value outside 1 to 5 leaves only the
		// reset rows and does not change tv_rank_info.
		tv_booka_line.setVisibility(View.GONE);
		tv_bookb.setVisibility(View.GONE);
		tv_bookb_line.setVisibility(View.GONE);
		tv_bookc.setVisibility(View.GONE);
		tv_bookc_line.setVisibility(View.GONE);
		tv_bookd.setVisibility(View.GONE);
		tv_bookd_line.setVisibility(View.GONE);
		tv_booke.setVisibility(View.GONE);
		switch (num) {
		case 5:
			tv_rank_info.setText(getResources().getString(R.string.light_year_info));
			tv_booka_line.setVisibility(View.VISIBLE);
			tv_bookb.setVisibility(View.VISIBLE);
			tv_bookb_line.setVisibility(View.VISIBLE);
			tv_bookc.setVisibility(View.VISIBLE);
			tv_bookc_line.setVisibility(View.VISIBLE);
			tv_bookd.setVisibility(View.VISIBLE);
			tv_bookd_line.setVisibility(View.VISIBLE);
			tv_booke.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_rank_info.setText(getResources().getString(R.string.red_year_info));
			tv_booka_line.setVisibility(View.VISIBLE);
			tv_bookb.setVisibility(View.VISIBLE);
			tv_bookb_line.setVisibility(View.VISIBLE);
			tv_bookc.setVisibility(View.VISIBLE);
			tv_bookc_line.setVisibility(View.VISIBLE);
			tv_bookd.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_rank_info.setText(getResources().getString(R.string.yellow_year_info));
			tv_booka_line.setVisibility(View.VISIBLE);
			tv_bookb.setVisibility(View.VISIBLE);
			tv_bookb_line.setVisibility(View.VISIBLE);
			tv_bookc.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_rank_info.setText(getResources().getString(R.string.blue_year_info));
			tv_booka_line.setVisibility(View.VISIBLE);
			tv_bookb.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_rank_info.setText(getResources().getString(R.string.blue_month_info));
			tv_booka.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 购买等级
	 * 
	 * @param id
	 */
	public void buyRank(final int id) {
		// The progress view shown here is dismissed in both callbacks.
		showProgress(getResources().getString(R.string.submit_buyinfo), false);
		rankDao.buyRank(id, WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(),
				new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						// Rank details come from the response, while the rank id is the one passed
						// in.
						RankBean rankBean = rankDao.resolveObject(content, RankBean.class);
						WawoApplication.getInstance().getUserBean().setR_id(id);
						WawoApplication.getInstance().getUserBean().setR_name(rankBean.getName());
						WawoApplication.getInstance().getUserBean().setR_coursenum(rankBean.getCourseNum());
						WawoApplication.getInstance().getUserBean().setR_description(rankBean.getDescription());
						WawoApplication.getInstance().getUserBean().setR_imgcolor(rankBean.getImgColor());
						WawoApplication.getInstance().getUserBean().setR_langnum(rankBean.getLangNum());
						WawoApplication.getInstance().getUserBean().setR_openflag(rankBean.getOpenFlag());
						WawoApplication.getInstance().getUserBean().setR_semiopen(rankBean.getSemiOpen());
						// A save failure is ignored, so the in-memory UserBean keeps the new rank
						// even when the database row does not.
						try {
							dbUtils.save(WawoApplication.getInstance().getUserBean());
						} catch (DbException e) {
						}
						dismissProgress();
						// Redraws the page for the new rank, which also fetches the user's
						// languages again.
						initData();
					}

					@Override
					public void onFailure(String msg) {
						dismissProgress();
						toast(msg, Toast.LENGTH_SHORT);
					}
				});
	}

}
