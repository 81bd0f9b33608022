package com.tormetro.futuer_text;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.easemob.Constant;
import com.tormetro.futuer_text.easemob.domain.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择好友赠送物品 (extra ug_id: 我的物品id)
 */
public class SelectContactActivity extends BaseActivity {
	private int ugId;
	private List<User> contacts = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		ugId = getIntent().getIntExtra("ug_id", 0);

		Map<String, User> contactList = WawoApplication.getInstance().getContactList();
		if (contactList != null) {
			for (User user : contactList.values()) {
				// 不含"申请与通知"和"群聊"两个固定项
				if (!Constant.NEW_FRIENDS_USERNAME.equals(user.getUsername())
						&& !Constant.GROUP_USERNAME.equals(user.getUsername())) {
					contacts.add(user);
				}
			}
		}
		ListView lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		lv_contacts.setAdapter(new ContactAdapter());
		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handsel(contacts.get(position));
			}
		});
	}

	/**
	 * 赠送给选中的好友
	 */
	private void handsel(User user) {
		showProgress(getString(R.string.im_handsel_ing), false);
		userGoodsDao.handselGoods(ugId, user.getUsername(), WawoApplication.getInstance().getUserName(),
				WawoApplication.getInstance().getPassword(), new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						dismissProgress();
						toast(R.string.operate_success, Toast.LENGTH_SHORT);
						finish();
					}

					@Override
					public void onFailure(String msg) {
						dismissProgress();
						toast(msg, Toast.LENGTH_SHORT);
					}
				});
	}

	public void back(View view) {
		finish();
	}

	class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectContactActivity.this).inflate(R.layout.row_contact, null);
			}
			User user = contacts.get(position);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			WawoApplication.getInstance().setAvatar(avatar, user.getAvatarUrl());
			name.setText(TextUtils.isEmpty(user.getNickName()) ? user.getUsername() : user.getNickName());
			return convertView;
		}
	}
}
