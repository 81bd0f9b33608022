/*
 * Shows a group's name, owner, description and members for the "groupId" extra. The group is
 * fetched from the server on a new thread, and the views are filled back on the UI thread. Owner
 * and members are shown through getShowName. In both the success and failure paths the progress
 * bar is hidden; a failure only shows a toast.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.easemob.domain.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组信息: 群名, 群主, 简介, 成员 (extra groupId)
 */
public class GroupDetailsActivity extends BaseActivity {
	private TextView tv_group_name;
	private TextView tv_group_owner;
	private TextView tv_group_desc;
	private ProgressBar progressBar;
	/**
	 * Holds display names, not usernames, and backs membersAdapter.
	 */
	private List<String> members = new ArrayList<String>();
	private ArrayAdapter<String> membersAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_group_owner = (TextView) findViewById(R.id.tv_group_owner);
		tv_group_desc = (TextView) findViewById(R.id.tv_group_desc);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		ListView lv_members = (ListView) findViewById(R.id.lv_members);
		membersAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, members);
		lv_members.setAdapter(membersAdapter);

		final String groupId = getIntent().getStringExtra("groupId");
		new Thread(new Runnable() {
			public void run() {
				try {
					// A network call, so it runs on this background thread; every view update is
					// posted back through runOnUiThread.
					final EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							tv_group_name.setText(group.getGroupName());
							tv_group_owner.setText(getShowName(group.getOwner()));
							tv_group_desc.setText(group.getDescription());
							// Cleared before filling so that the list only holds this group's
							// members.
							members.clear();
							for (String member : group.getMembers()) {
								members.add(getShowName(member));
							}
							membersAdapter.notifyDataSetChanged();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							// The exception message is appended directly to the localized error
							// prefix.
							toast(getString(R.string.get_group_info_error) + e.getMessage(), Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}).start();
	}

	/** 昵称, 不知道时用用户名 */
	private String getShowName(String username) {
		// Example: "u123" absent from the user map is shown as "u123".
		User user = WawoApplication.getInstance().getUserMap().get(username);
		return user != null ? user.getShowName() : username;
	}

	public void back(View view) {
		finish();
	}
}
