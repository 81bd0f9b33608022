/*
 * Lists nearby users with avatar, nickname and distance from the signed-in user, and lets the
 * viewer open a profile or send a friend request from each row. Tapping the avatar area starts
 * UserInfoActivity for that row's username. Tapping the indicator first rejects the user's own row
 * and existing contacts with an AlertDialog. Otherwise it shows progress, sends the request
 * through EMContactManager on a background thread and posts the outcome back to the UI thread. All
 * activity work goes through NearbyActivity.getInstance() rather than the adapter's context, so
 * that instance must be available whenever a row is tapped.
 */
package com.tormetro.futuer_text.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.tormetro.futuer_text.NearbyActivity;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.UserInfoActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.easemob.activity.AlertDialog;
import com.tormetro.futuer_text.utils.StringUtil;
import com.tormetro.futuer_text.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：附近的人user list
 */
public class NearbyAdapter extends BaseAdapter {

	private List<UserBean> userBeans = new ArrayList<UserBean>();
	private Context context = null;

	public NearbyAdapter(List<UserBean> userBeans, Context context) {
		super();
		// The caller's list is kept by reference; the caller must notify the adapter after
		// changing it.
		this.userBeans = userBeans;
		this.context = context;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_nearby_item, null);
			holder.rl_user_avatar = (RelativeLayout) convertView
					.findViewById(R.id.rl_user_avatar);
			holder.riv_user_avatar = (RoundImageView) convertView
					.findViewById(R.id.riv_user_avatar);
			holder.tv_user_nick = (TextView) convertView
					.findViewById(R.id.tv_user_nick);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.indicator = (Button) convertView
					.findViewById(R.id.indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserBean userBean = userBeans.get(position);
		holder.tv_user_nick.setText(userBean.getUi_nickname());
		WawoApplication.getInstance().setAvatar(holder.riv_user_avatar,
				userBean.getUi_avatarurl());
		// 距离设置
		String distance = StringUtil.getDistance(StringUtil.gps2m(
				WawoApplication.getInstance().getUserBean().getUi_lat(),
				WawoApplication.getInstance().getUserBean().getUi_lng(),
				userBean.getUi_lat(), userBean.getUi_lng()));
		holder.tv_distance.setText(distance);
		// Both listeners are set on every bind so that a recycled row acts on the userBean it now
		// shows, not the one it showed before.
		holder.rl_user_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentUserinfo = new Intent(
						NearbyActivity.getInstance(), UserInfoActivity.class);
				// The profile screen receives the target under the "targetuser" extra as a
				// username.
				intentUserinfo.putExtra("targetuser",
						userBean.getU_username());
				NearbyActivity.getInstance().startActivity(intentUserinfo);
			}
		});

		holder.indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The self check runs before the contact check, so the user's own row always gets
				// cant_add_self.
				if (WawoApplication.getInstance().getUserName()
						.equals(userBean.getU_username())) {
					NearbyActivity
							.getInstance()
							.startActivity(
									new Intent(
											NearbyActivity.getInstance(),
											AlertDialog.class)
											.putExtra(
													"msg",
													NearbyActivity
															.getInstance()
															.getResources()
															.getString(
																	R.string.cant_add_self)));

					return;
				}

				// The contact list is a map keyed by username, so membership is a key lookup.
				if (WawoApplication.getInstance().getContactList()
						.containsKey(userBean.getU_username())) {
					// 提示已在好友列表中
					NearbyActivity
							.getInstance()
							.startActivity(
									new Intent(
											NearbyActivity.getInstance(),
											AlertDialog.class)
											.putExtra(
													"msg",
													NearbyActivity
															.getInstance()
															.getResources()
															.getString(
																	R.string.is_friend)));
					return;
				}

				// 显示发送请求的进度
				NearbyActivity.getInstance().showProgress(
						NearbyActivity.getInstance().getResources()
								.getString(R.string.send_request), true);
				// addContact is called on a worker thread rather than the UI thread; both outcomes
				// hop back with runOnUiThread because the progress dialog and toast must be
				// touched on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The request carries the send_add_contact string as its message.
							EMContactManager.getInstance().addContact(
									userBean.getU_username(),
									NearbyActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.send_add_contact));
							NearbyActivity.getInstance().runOnUiThread(
									new Runnable() {
										public void run() {
											NearbyActivity.getInstance()
													.dismissProgress();
											NearbyActivity
													.getInstance()
													.toast(
															R.string.send_request_success,
															Toast.LENGTH_SHORT);
										}
									});
						} catch (final Exception e) {
							NearbyActivity.getInstance().runOnUiThread(
									new Runnable() {
										public void run() {
											NearbyActivity.getInstance()
													.dismissProgress();
											NearbyActivity
													.getInstance()
													.toast(
															R.string.send_request_error,
															Toast.LENGTH_SHORT);
										}
									});
						}
					}
				}).start();
			}
		});

		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_user_avatar;
		RoundImageView riv_user_avatar;
		TextView tv_user_nick;
		TextView tv_distance;
		Button indicator;
	}

}
