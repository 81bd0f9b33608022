/*
 * Lets the user search for other users on the server and send a chat contact request to one of
 * them. onCreate binds SearchUserAdapter to the userBeans list; searchContact calls the inherited
 * userDao and, on success, refills that list and notifies the adapter. Each row's button refuses
 * the current user and existing contacts. It then calls EMContactManager.addContact on a
 * background thread and reports the outcome on the UI thread through one shared progress dialog.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.NearbyActivity;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友页面
 * 
 */
@SuppressWarnings("deprecation")
public class AddContactActivity extends BaseActivity {
	private EditText editText;
	private InputMethodManager inputMethodManager;
	private ListView lv_result;
	/**
	 * Holds the last searched text; it is set before the request and read by getView for every
	 * row.
	 */
	private String toAddUsername;
	/**
	 * Created on the first request and reused for later ones.
	 */
	private ProgressDialog progressDialog;
	private Button searchBtn;
	/**
	 * The adapter reads this same list, so it is refilled in place rather than replaced.
	 */
	private List<UserBean> userBeans = new ArrayList<UserBean>();
	private SearchUserAdapter searchUserAdapter;
	private ImageView avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		editText = (EditText) findViewById(R.id.edit_note);
		
		// The phone input type brings up a phone keypad for the search text.
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		
		searchBtn = (Button) findViewById(R.id.search);
		avatar = (ImageView) findViewById(R.id.avatar);
		lv_result = (ListView) findViewById(R.id.lv_result);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchUserAdapter = new SearchUserAdapter();
		lv_result.setAdapter(searchUserAdapter);
	}

	/**
	 * Searches only while the button label equals the button_search string; any other label does
	 * nothing. Empty text sends no request.
	 */
	public void searchContact(final View v) {
		final String name = editText.getText().toString();
		String saveText = searchBtn.getText().toString();

		if (getString(R.string.button_search).equals(saveText)) {
			toAddUsername = name;
			if (!TextUtils.isEmpty(name)) {
			    userDao.searchUser(toAddUsername, new BaseDao.DaoResult() {
                    
                    @Override
                    public void onSuccess(String content, DbUtils dbUtils) {
                        // Clearing first makes each search replace the old results instead of
                        // adding to them; notifyDataSetChanged then redraws the list.
                        userBeans.clear();
                        userBeans.addAll(userDao.resolveUserBeans(content));
                        searchUserAdapter.notifyDataSetChanged();
                    }
                    
                    @Override
                    public void onFailure(String msg) {
                        toast(msg, Toast.LENGTH_SHORT);
                    }
                });
			
			}

			return;
		}
	}

	public void back(View v) {
		finish();
	}
	
	
	public void nearby(View v) {
		startActivity(new Intent(this, NearbyActivity.class));
	}
	
	class SearchUserAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return userBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return userBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its tagged ViewHolder when one is given, so findViewById
			// runs only when a row is first inflated.
			ViewHolder viewHolder = null;
			if(convertView == null){
				
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(AddContactActivity.this).inflate(R.layout.lv_result_item, null);
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.indicator = (Button) convertView.findViewById(R.id.indicator);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final UserBean userBean = userBeans.get(position);
			WawoApplication.getInstance().setAvatar(viewHolder.avatar, userBean.getUi_avatarurl());
			String showName = userBean.getUi_nickname();
			if (userBean.getUi_nickname().contains(toAddUsername)) {
				showName = userBean.getUi_nickname();
			}
			viewHolder.name.setText(showName);
			// The listener is set on every bind, so a recycled row's button always acts on the
			// user now shown in it.
			viewHolder.indicator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(userBean.getU_username() + "           username");
					// 判断是否是自己，不能加自己为好友
					if (WawoApplication.getInstance().getUserName().equals(userBean.getU_username())) {
						
						// The refusal is shown by starting the AlertDialog screen with the message
						// in the msg extra.
						startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getResources().getString(R.string.cant_add_self)));
						return;
					}
					// 判断是否已经是好友
					if (WawoApplication.getInstance().getContactList().containsKey(userBean.getU_username())) {
						startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getResources().getString(R.string.is_friend)));
						return;
					}

					// The dialog ignores outside touches and is dismissed on both outcomes below.
					if (progressDialog == null)
						progressDialog = new ProgressDialog(AddContactActivity.this);
					progressDialog.setMessage(getResources().getString(R.string.send_request));
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();

					// addContact is a blocking network call, so it runs off the UI thread. The
					// dialog and toasts are touched only inside runOnUiThread.
					new Thread(new Runnable() {
						public void run() {

							try {
								String s = getResources().getString(R.string.send_add_contact);
								EMContactManager.getInstance().addContact(userBean.getU_username(), s);
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_request_success), Toast.LENGTH_LONG).show();
									}
								});
							} catch (final Exception e) {
								// Any exception ends up here, and its message is appended to the
								// error text.
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_request_error) + e.getMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
				}
			});

			return convertView;
		}

		class ViewHolder{
			ImageView avatar;
			TextView name;
			Button indicator;
			
		}
		
	}

}
