/*
 * Lists friend requests and group applications as rows showing the sender's avatar, name, reason
 * and an action button whose text and state follow the message status. Names and avatars come from
 * the application's user map. A sender missing from the map is shown with defaults while UserDao
 * looks up the profile; a successful lookup caches it and redraws the list. Tapping "agree" on a
 * pending row runs acceptInvitation, which calls the chat SDK off the UI thread and then records
 * AGREED in the invite database. The context must be an Activity, because results are posted back
 * through runOnUiThread.
 */
package com.tormetro.futuer_text.easemob.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.dao.UserDao;
import com.tormetro.futuer_text.easemob.db.InviteMessgeDao;
import com.tormetro.futuer_text.easemob.domain.InviteMessage;
import com.tormetro.futuer_text.easemob.domain.User;

import java.util.List;

/**
 * 申请与通知消息adapter
 * 
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private Context context;
	/**
	 * Used only to persist a message's new status after it is accepted.
	 */
	private InviteMessgeDao messgeDao;
	/**
	 * Fetches profiles of senders not yet in the user map.
	 */
	private UserDao userDao ;
	
	public NewFriendsMsgAdapter(Context context, int textViewResourceId,List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		userDao =new UserDao();
		messgeDao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
			holder.reason = (TextView) convertView.findViewById(R.id.message);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (Button) convertView.findViewById(R.id.user_state);
			holder.groupContainer = (LinearLayout) convertView.findViewById(R.id.ll_group);
			holder.groupname = (TextView) convertView.findViewById(R.id.tv_groupName);
			// The button's original background and text colors are saved once per inflated row, so
			// a reused row can undo the greyed-out look set for AGREED or REFUSED.
			holder.statusBackground = holder.status.getBackground();
			holder.statusColors = holder.status.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取item
		final InviteMessage msg = getItem(position);
		if (msg != null) {
			// 复用的行先恢复按钮的初始状态(上一条消息可能把它隐藏或置为不可用)
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setEnabled(true);
			holder.status.setTextColor(holder.statusColors);
			holder.status.setBackgroundDrawable(holder.statusBackground);
			// A non-null group id marks a group message. Otherwise the group name row is hidden,
			// so a reused row does not keep it showing.
			if(msg.getGroupId() != null){ //显示群聊提示
				holder.groupContainer.setVisibility(View.VISIBLE);
				holder.groupname.setText(msg.getGroupName());
			}else{
			    holder.groupContainer.setVisibility(View.GONE);
			}
			final String username = msg.getFrom();
			holder.reason.setText(msg.getReason());
			holder.name.setText(username);
			// BEAGREED hides the button but keeps its space (INVISIBLE), and replaces the reason
			// with a fixed text.
			if(msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED){
				
				holder.status.setVisibility(View.INVISIBLE);
				holder.reason.setText(context.getResources().getString(R.string.request_agree));
			}else if(msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED  || msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED){ //接受邀请
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText(context.getResources().getString(R.string.agree));
				// A friend invitation falls back to request_add only when the reason is null. A
				// group application also falls back on an empty reason, showing request_add_group
				// followed by the group name.
				if(msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED){
					if (msg.getReason() == null) {
						//如果没写理由。
						holder.reason.setText(context.getResources().getString(R.string.request_add));
					}
				}else{
					if(TextUtils.isEmpty(msg.getReason())){
						holder.reason.setText(context.getResources().getString(R.string.request_add_group)+msg.getGroupName());
					}
				}

				// The listener is attached only for pending rows. acceptInvitation receives this
				// row's button and message and updates both directly.
				holder.status.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						acceptInvitation(holder.status, msg);
					}
				});
			}else if(msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED){
				// Accepted and refused rows show a disabled grey label with no background.
				holder.status.setText(context.getResources().getString(R.string.had_agree));
				holder.status.setTextColor(context.getResources().getColor(R.color.gray_normal));
				holder.status.setBackgroundDrawable(null);
				holder.status.setEnabled(false);

			}else if(msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED){
				holder.status.setText(context.getResources().getString(R.string.had_refuse));
				holder.status.setTextColor(context.getResources().getColor(R.color.gray_normal));
				holder.status.setBackgroundDrawable(null);
				holder.status.setEnabled(false);
			}
			
			// With a cached profile, the nickname is shown, or the username when the nickname is
			// empty.
			User cacheUser = WawoApplication.getInstance().getUserMap().get(username);
			if (cacheUser != null) {
				WawoApplication.getInstance().setAvatar(holder.avator, cacheUser.getAvatarUrl());
				String user_name = TextUtils.isEmpty(cacheUser.getNickName()) ? username :cacheUser.getNickName();
				holder.name.setText(user_name);
			}else{
				holder.avator.setImageResource(R.drawable.default_avatar);
				holder.name.setText(username);
				// On failure nothing is cached, so the next getView for this sender sends the
				// lookup again.
				userDao.lookUserInfo(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), username, new BaseDao.DaoResult() {
					
					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						UserBean userBean= userDao.resolveUserBean(content);
						User user = new User();
						user.setAvatarUrl(userBean.getUi_avatarurl());
						user.setNickName(userBean.getUi_nickname());
						user.setUsername(userBean.getU_username());
						WawoApplication.getInstance().getUserMap().put(username, user);
						// The redraw re-enters getView, which now finds the sender in the map.
						notifyDataSetChanged();
					}
					
					@Override
					public void onFailure(String msg) {

					}
				});
			}
		}
		return convertView;
	}

	/**
	 * 同意好友请求或者群申请
	 * 
	 * @param button
	 * @param msg
	 */
	private void acceptInvitation(final Button button,final InviteMessage msg) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(context.getResources().getString(R.string.agree_ing));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		new Thread(new Runnable() {
			public void run() {
				// With no group id, the sender is accepted as a friend; otherwise the sender's
				// application to that group is accepted. These SDK calls run on this worker
				// thread, and the results go back through runOnUiThread.
				try {
					// 调用sdk的同意方法
					if(msg.getGroupId() == null) //同意好友请求
					    EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					else //同意加群申请
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
						
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							button.setText(context.getResources().getString(R.string.had_agree));
							msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
							// 更新db
							ContentValues values = new ContentValues();
							// The status column stores the enum's ordinal, so the saved numbers
							// depend on the declaration order of InviteMesageStatus.
							values.put("status", msg.getStatus().ordinal());
							messgeDao.updateMessage(msg.getId(), values);
							button.setBackgroundDrawable(null);
							button.setEnabled(false);
					
						}
					});
				} catch (final Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// On failure the dialog closes, the SDK error message appears in a
							// long toast, and the message status stays unchanged.
							pd.dismiss();
							Toast.makeText(context, context.getResources().getString(R.string.agree_error) + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 好友请求及群请求详情item
	 * 
	 */
	private static class ViewHolder {
	    ImageView avator;
		TextView name;
		TextView reason;
		Button status;
		LinearLayout groupContainer;
		TextView groupname;
		Drawable statusBackground;
		ColorStateList statusColors;
	}

}
