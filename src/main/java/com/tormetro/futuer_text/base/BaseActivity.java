/*
 * Base of every screen: it creates one instance of each data access class per activity and offers
 * toasts, a single reusable progress box and a single confirmation dialog. toastResult builds the
 * usual DAO callback, which closes the progress box and then either reports success and runs the
 * caller's action, or shows the failure message. clearCacheData empties five cached tables through
 * the matching DAOs.
 */
package com.tormetro.futuer_text.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.bean.UserArticleBean;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.bean.UserGoodsBean;
import com.tormetro.futuer_text.bean.UserGroupBean;
import com.tormetro.futuer_text.bean.UserLanguageBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.dao.FeedbackDao;
import com.tormetro.futuer_text.dao.RankDao;
import com.tormetro.futuer_text.dao.UserArticleDao;
import com.tormetro.futuer_text.dao.UserDao;
import com.tormetro.futuer_text.dao.UserGoodsDao;
import com.tormetro.futuer_text.dao.UserGroupDao;
import com.tormetro.futuer_text.dao.UserLangDao;
import com.tormetro.futuer_text.dao.YinlianDao;

/**
 * 所有界面的父类: 提供数据访问对象、提示、进度框和确认对话框
 */
public class BaseActivity extends FragmentActivity {

	// 数据访问(BaseDao的构造需要WawoApplication.getInstance(), 应用对象先于界面创建)
	public UserDao userDao = new UserDao();
	public UserArticleDao userArticleDao = new UserArticleDao();
	public UserGoodsDao userGoodsDao = new UserGoodsDao();
	public UserGroupDao userGroupDao = new UserGroupDao();
	public UserLangDao userLangDao = new UserLangDao();
	public RankDao rankDao = new RankDao();
	public YinlianDao yinlianDao = new YinlianDao();
	public FeedbackDao feedbackDao = new FeedbackDao();

	/**
	 * Created on the first showProgress and reused afterwards, so there is at most one progress
	 * box per screen.
	 */
	private ProgressDialog progressDialog;// 进度框
	/**
	 * Holds only the newest dialog, since showDialog closes the previous one first.
	 */
	private AlertDialog alertDialog;// 确认对话框

	public void toast(int resId, int duration) {
		Toast.makeText(this, resId, duration).show();
	}

	public void toast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	/** 显示进度框, 可用返回键取消 */
	public void showProgress(String msg) {
		showProgress(msg, true);
	}

	/** 显示进度框; 已显示时只更新文字 */
	public void showProgress(String msg, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		// Set again on every call, so a later call can change whether the back key may cancel a
		// box already showing.
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 提交的回调: 关闭进度框; 成功时提示"操作成功"再执行onSuccess, 失败时提示原因 */
	public BaseDao.DaoResult toastResult(final Runnable onSuccess) {
		return new BaseDao.DaoResult() {

			@Override
			public void onSuccess(String content, DbUtils dbUtils) {
				// The progress box is closed in both branches, so a screen that used showProgress
				// before the request does not stay blocked.
				dismissProgress();
				toast(R.string.operate_success, Toast.LENGTH_SHORT);
				onSuccess.run();
			}

			@Override
			public void onFailure(String msg) {
				dismissProgress();
				toast(msg, Toast.LENGTH_SHORT);
			}
		};
	}

	/**
	 * 显示确认对话框
	 * 
	 * @param cancelable 能否用返回键关闭
	 * @param title 标题, null时不显示
	 * @param msg 内容
	 * @param showCancel 是否显示取消按钮(点击只关闭对话框)
	 * @param dismissOnOk 点击确定时是否先关闭对话框; false时由回调自己调用dismissDialog
	 * @param okText 确定按钮文字, null时为R.string.ok
	 * @param callBack 点击确定时回调
	 */
	public void showDialog(boolean cancelable, String title, String msg, boolean showCancel, final boolean dismissOnOk, String okText,
			final DialogCallBack callBack) {
		// Closes any dialog still showing before the new one replaces the reference.
		dismissDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setCancelable(cancelable);
		// A null listener here lets the button be taken over after show, as below.
		builder.setPositiveButton(okText != null ? okText : getString(R.string.ok), null);
		if (showCancel) {
			builder.setNegativeButton(R.string.cancel, null);
		}
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// 确定按钮在show之后设置监听, 点击时对话框不会自动关闭
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With dismissOnOk false the dialog stays open, for example so the callback can
				// check input and call dismissDialog itself.
				if (dismissOnOk) {
					dismissDialog();
				}
				if (callBack != null) {
					callBack.onClick();
				}
			}
		});
	}

	public void dismissDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/** 清除本地缓存的用户数据(登录新账号前), 免得上一个账号的数据留在数据库 */
	public void clearCacheData() {
		userDao.clearData(UserBean.class);
		userArticleDao.clearData(UserArticleBean.class);
		userGoodsDao.clearData(UserGoodsBean.class);
		userGroupDao.clearData(UserGroupBean.class);
		userLangDao.clearData(UserLanguageBean.class);
	}

	/** 对话框确定按钮回调 */
	public interface DialogCallBack {
		void onClick();
	}
}
