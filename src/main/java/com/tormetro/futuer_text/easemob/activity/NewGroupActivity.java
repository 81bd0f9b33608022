/*
 * Creates a group in two steps. The first, on a background thread, creates a public group through
 * EMGroupManager. The second, back on the UI thread, saves a group record built from that result
 * plus the GroupTypeBean passed in as "group_type" through userGroupDao. When the server call
 * succeeds, both this screen and the group-type picker are closed. A failure in the first step
 * dismisses the progress dialog and shows a toast.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.tormetro.futuer_text.NewGroupTypeActivity;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.GroupTypeBean;
import com.tormetro.futuer_text.bean.UserGroupBean;

/**
 * 新建群组: 先建环信群, 再把群资料(类型"大类_小类", 大类图片)存到服务器
 */
public class NewGroupActivity extends BaseActivity {
	private EditText et_group_name;
	private EditText et_group_introduction;
	private CheckBox cb_need_approval;
	private GroupTypeBean groupTypeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		et_group_name = (EditText) findViewById(R.id.et_group_name);
		et_group_introduction = (EditText) findViewById(R.id.et_group_introduction);
		cb_need_approval = (CheckBox) findViewById(R.id.cb_need_approval);
		TextView tv_group_type = (TextView) findViewById(R.id.tv_group_type);

		// The "group_type" extra must be present. The label joins the two names, while the stored
		// type joins the ids.
		groupTypeBean = (GroupTypeBean) getIntent().getSerializableExtra("group_type");
		tv_group_type.setText(groupTypeBean.getParentName() + "_" + groupTypeBean.getChildName());
	}

	/**
	 * 创建群组
	 */
	public void save(View view) {
		// Only the name is trimmed, so a name made only of spaces counts as empty and stops before
		// any progress dialog or thread.
		final String groupName = et_group_name.getText().toString().trim();
		final String desc = et_group_introduction.getText().toString();
		final boolean needApproval = cb_need_approval.isChecked();
		if (TextUtils.isEmpty(groupName)) {
			toast(R.string.im_group_name_empty, Toast.LENGTH_SHORT);
			return;
		}
		showProgress(getString(R.string.im_creating_group), false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The group is created with no initial members, and needApproval decides
					// whether joining needs approval.
					final EMGroup group = EMGroupManager.getInstance().createPublicGroup(groupName, desc, new String[0], needApproval);
					runOnUiThread(new Runnable() {
						public void run() {
							// Runs only once the group exists, so its id and name are available.
							saveGroupInfo(group, desc);
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgress();
							toast(getString(R.string.im_create_group_error) + e.getMessage(), Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 群资料存到服务器(ug_emid为环信群id)
	 */
	private void saveGroupInfo(EMGroup group, String desc) {
		UserGroupBean userGroupBean = new UserGroupBean();
		// Parses the group id as a decimal int, for example "1432" becomes 1432.
		userGroupBean.setUg_emid(Integer.parseInt(group.getGroupId()));
		userGroupBean.setUg_emname(group.getGroupName());
		userGroupBean.setUg_emdesc(desc);
		// Example: parent id 3 and child id 7 give "3_7".
		userGroupBean.setUg_type(groupTypeBean.getParentId() + "_" + groupTypeBean.getChildId());
		userGroupBean.setUg_avatar(groupTypeBean.getImgUrl());
		userGroupBean.setPublish(true);
		userGroupDao.newGroup(userGroupBean, WawoApplication.getInstance().getUserName(),
				WawoApplication.getInstance().getPassword(), toastResult(new Runnable() {
					public void run() {
						// The type picker's instance may already be gone, hence the null check
						// before finishing it.
						if (NewGroupTypeActivity.getInstance() != null) {
							NewGroupTypeActivity.getInstance().finish();
						}
						finish();
					}
				}));
	}

	public void back(View view) {
		finish();
	}
}
