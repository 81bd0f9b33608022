/*
 * Changes the logged-in user's password. Both fields must be non-empty, and the old and new values
 * are MD5-hashed with StringUtil before being sent with the user name. On success the locally
 * stored user is rewritten and the application's in-memory password becomes the new hash, so later
 * requests that read it use the new value.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.StringUtil;

public class ModifyPassActivity extends BaseActivity {

	/******************************************控件区******************************************/
	private EditText et_old_pass;
	private EditText et_new_pass;
	/******************************************控件区******************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pass);

		et_old_pass = (EditText) findViewById(R.id.et_old_pass);
		et_new_pass = (EditText) findViewById(R.id.et_new_pass);
	}

	public void back(View v) {
		finish();
	}

	public void modifyPass(View v) {
		final String oldPass = et_old_pass.getText().toString();
		final String newPass = et_new_pass.getText().toString();
		if (TextUtils.isEmpty(oldPass)) {
			toast(R.string.oldpass_not_null, Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(newPass)) {
			toast(R.string.newpass_not_null, Toast.LENGTH_SHORT);
		} else {
			// Hashed once and kept final, so the success callback stores the same value that was
			// sent.
			final String newPassMD5 = StringUtil.string2MD5(newPass);
			showProgress(getResources().getString(R.string.submit_newpass), false);
			userDao.modifyPass(WawoApplication.getInstance().getUserBean().getU_username(), StringUtil.string2MD5(oldPass), newPassMD5, new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content, DbUtils dbUtils) {
					// Read before clearData so the in-memory user survives and is saved back as
					// the only row written here.
					UserBean onlineUser = WawoApplication.getInstance().getUserBean();
					userDao.clearData(UserBean.class);
					userDao.save(onlineUser);
					WawoApplication.getInstance().setPassword(newPassMD5);
					dismissProgress();
					toast(R.string.modify_pass_success, Toast.LENGTH_SHORT);
					finish();
				}
				@Override
				public void onFailure(String msg) {
					// Nothing local changes on failure, so the old password stays in effect.
					dismissProgress();
					toast(msg, Toast.LENGTH_SHORT);
				}
			});
		}
	}

}
