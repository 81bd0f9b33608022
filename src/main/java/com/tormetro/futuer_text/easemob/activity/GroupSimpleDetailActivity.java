/*
 * Shows one chat group's details, given groupId and groupName intent extras. onCreate shows the
 * passed name at once, then fetches the EMGroup from the chat server on a background thread. Only
 * after that succeeds does it ask the app server for the group record. It then fills the views and
 * shows either the join button or the more icon, depending on membership. addToGroup uses the
 * fetched group to choose between applying to join and joining directly, and more opens
 * GroupDetailsActivity.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserGroupBean;
import com.tormetro.futuer_text.dao.BaseDao;

/**
 * 群组详情
 */
public class GroupSimpleDetailActivity extends BaseActivity {
	private TextView tv_name;
	private TextView tv_admin;
	private TextView tv_type;
	private TextView tv_introduction;
	private Button btn_add_group;

	private ProgressBar progressBar;
	/**
	 * Chat group id from the intent, used by both fetches, the join call and more.
	 */
	private String groupid;
	/**
	 * Written by the background thread and null until the chat server fetch succeeds. The UI
	 * callbacks and addToGroup read it.
	 */
	private EMGroup group;

	private ImageView avatar;
	private ImageView iv_more;
	/**
	 * App server record; the type label and avatar come from it rather than from group.
	 */
	private UserGroupBean userGroupBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_simle_details);
		tv_name = (TextView) findViewById(R.id.name);
		tv_admin = (TextView) findViewById(R.id.tv_admin);
		tv_type = (TextView) findViewById(R.id.tv_type);
		btn_add_group = (Button) findViewById(R.id.btn_add_to_group);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		avatar = (ImageView) findViewById(R.id.avatar);
		iv_more = (ImageView) findViewById(R.id.iv_more);

		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupId");
		String groupname = intent.getStringExtra("groupName");

		// Serves as a placeholder until the server's name replaces it on success.
		tv_name.setText(groupname);

		// 从服务器获取详情
		new Thread(new Runnable() {
			public void run() {
				try {
					group = EMGroupManager.getInstance().getGroupFromServer(groupid);
					// The app server request starts only after group is set, so onSuccess can read
					// its members, owner and description.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							userGroupDao.getGroupInfo(groupid, new BaseDao.DaoResult() {
								
								@Override
								public void onSuccess(String content, DbUtils dbUtils) {
									progressBar.setVisibility(View.INVISIBLE);
									userGroupBean = userGroupDao.resolveObject(content, UserGroupBean.class);
									// 当前用户不在群组中，显示加入按钮
									if (!group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) {
										btn_add_group.setVisibility(View.VISIBLE);
										btn_add_group.setEnabled(true);
									} else {
										// Members get the more icon instead of the join button.
										iv_more.setVisibility(View.VISIBLE);
										btn_add_group.setVisibility(View.GONE);
									}
									
									tv_name.setText(group.getGroupName());
									tv_admin.setText(group.getOwner());
									tv_type.setText(WawoApplication.getInstance().getGroupTypeShow(userGroupBean.getUg_type()));
									tv_introduction.setText(group.getDescription());
									WawoApplication.getInstance().setGroupAvatar(avatar, userGroupBean.getUg_avatar());
									
								}
								
								@Override
								public void onFailure(String msg) {
									toast(msg, Toast.LENGTH_SHORT);
								}
							});
						}
					});

				} catch (final EaseMobException e) {
					// If the chat server fetch fails, the app server request is never made and the
					// views keep their initial content.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							Toast.makeText(GroupSimpleDetailActivity.this, getResources().getString(R.string.get_group_info_error) + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Passes the same groupId on to GroupDetailsActivity.
	 */
	public void more(View v) {
		startActivity(new Intent(this, GroupDetailsActivity.class).putExtra("groupId", groupid));
	}

	/**
	 * The dialog is created per call and dismissed on both outcomes.
	 */
	public void addToGroup(View view) {
		//申请加入群
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.send_request));
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					// For members-only groups, an application carrying the send_add_group text is
					// sent; other groups are joined directly.
					if (group.isMembersOnly()) {
						EMGroupManager.getInstance().applyJoinToGroup(groupid, getResources().getString(R.string.send_add_group));
					} else {
						EMGroupManager.getInstance().joinGroup(groupid);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// The same check picks which success message to show.
							if (group.isMembersOnly()) {
								Toast.makeText(GroupSimpleDetailActivity.this, getResources().getString(R.string.send_request_group_success), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(GroupSimpleDetailActivity.this, getResources().getString(R.string.send_request_group_successful), Toast.LENGTH_SHORT).show();
							}
							// The button is disabled only after success, so a failed request can
							// be retried.
							btn_add_group.setEnabled(false);
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(GroupSimpleDetailActivity.this, getResources().getString(R.string.send_request_group_error) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}


}
