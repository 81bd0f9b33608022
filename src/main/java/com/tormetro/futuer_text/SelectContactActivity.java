/*
 * Lists the signed-in user's contacts, leaving out fixed entries, and gives one owned item to the
 * contact the user taps. onCreate reads the item id from the intent and fills contacts from the
 * application's contact map. The tap handler passes the chosen user to handsel, which sends the
 * gift request under a progress box and closes the screen only when the request succeeds.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.easemob.adapter.ContactAdapter;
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
		// When the extra is missing, ugId stays 0 and that 0 is still sent.
		ugId = getIntent().getIntExtra("ug_id", 0);

		Map<String, User> contactList = WawoApplication.getInstance().getContactList();
		// A null contact map leaves contacts empty, so the list shows nothing.
		if (contactList != null) {
			for (User user : contactList.values()) {
				if (!user.isFixedEntry()) {
					contacts.add(user);
				}
			}
		}
		ListView lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		lv_contacts.setAdapter(new ContactAdapter<User>(this, contacts));
		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes contacts directly because the adapter was built on this same
				// list.
				handsel(contacts.get(position));
			}
		});
	}

	/**
	 * 赠送给选中的好友
	 */
	private void handsel(User user) {
		// Not cancelable, so the back key cannot hide the box while the request is pending.
		showProgress(getString(R.string.im_handsel_ing), false);
		userGoodsDao.handselGoods(ugId, user.getUsername(), WawoApplication.getInstance().getUserName(),
				WawoApplication.getInstance().getPassword(), toastResult(new Runnable() {
					public void run() {
						finish();
					}
				}));
	}

	public void back(View view) {
		finish();
	}
}
