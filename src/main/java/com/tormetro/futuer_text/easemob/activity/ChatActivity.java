/*
 * Shows one single or group conversation and sends text messages into it. onCreate reads the chat
 * type and target from the intent, opens the conversation and attaches MessageAdapter; refresh
 * copies every message of the conversation into messages and redraws, and runs on create, on
 * resume, after each send and on handler message 0. Work from the send callback comes back to the
 * UI thread through the handler or runOnUiThread. MessageAdapter picks the sent or received layout
 * by comparing the sender with the current user and draws each body as text through
 * ChatContentUtil.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.easemob.domain.User;
import com.tormetro.futuer_text.utils.ChatContentUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天页面
 * 
 * extras: chatType 1 单聊(userId), 2 群聊(groupId). 消息内容由ChatContentUtil绘制,
 * 图片下载完成后ChatContentUtil向getHandler()发消息0重绘
 */
public class ChatActivity extends BaseActivity {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * Set to the most recently created chat screen so that other code can reach its handler.
	 */
	private static ChatActivity instance;

	private EditText et_sendmessage;
	private int chatType;
	/** 单聊为对方用户名, 群聊为群id */
	private String toChatUsername;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	/**
	 * Only what 0 is handled; it reloads and redraws the whole list, so repeated messages cost
	 * repeated full reloads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				refresh();
			}
		}
	};

	public static ChatActivity getInstance() {
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		instance = this;
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		ListView listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);

		Intent intent = getIntent();
		// Any value other than CHATTYPE_SINGLE is treated as a group chat.
		chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = intent.getStringExtra("userId");
			tv_name.setText(getShowName(toChatUsername));
		} else {
			toChatUsername = intent.getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			// Falls back to the group id when the group is not known locally.
			tv_name.setText(group != null ? group.getGroupName() : toChatUsername);
		}

		// The same lookup serves both chat types, since the key is the user name or the group id.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 从会话重新读取消息并重绘
	 */
	private void refresh() {
		// Copies the messages instead of keeping the conversation's list, so the adapter sees a
		// new snapshot each time.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发送文本消息
	 */
	public void send(View view) {
		String content = et_sendmessage.getText().toString();
		// An empty input field sends nothing.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Single chat keeps the message's default chat type.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Sent through the handler so that refresh runs on the UI thread.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String msg) {
				runOnUiThread(new Runnable() {
					public void run() {
						toast(getString(R.string.im_send_error) + msg, Toast.LENGTH_SHORT);
					}
				});
			}
		});
		// The input is cleared and the list redrawn right away, without waiting for the send
		// result, and redrawn again when success arrives.
		et_sendmessage.setText("");
		refresh();
	}

	public void back(View view) {
		finish();
	}

	/** 联系人昵称, 没有则用户名 */
	private String getShowName(String username) {
		User user = WawoApplication.getInstance().getUserMap().get(username);
		// For example, a user name not in the user map is shown as it is.
		return user != null ? user.getShowName() : username;
	}

	/**
	 * 消息列表: 自己发的用row_sent_message, 收到的用row_received_message
	 */
	class MessageAdapter extends BaseAdapter {
		private static final int TYPE_SENT = 0;
		private static final int TYPE_RECEIVED = 1;

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			String from = messages.get(position).getFrom();
			// A null sender counts as received, so such rows use the received layout.
			return from != null && from.equals(EMChatManager.getInstance().getCurrentUser()) ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled row on the layout that matches its type.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						type == TYPE_SENT ? R.layout.row_sent_message : R.layout.row_received_message, null);
				if (type == TYPE_SENT) {
					// Hidden only when the row is inflated; no code here shows these views again.
					convertView.findViewById(R.id.pb_sending).setVisibility(View.GONE);
					convertView.findViewById(R.id.msg_status).setVisibility(View.GONE);
				}
			}
			EMMessage message = messages.get(position);
			ImageView head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			TextView tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);

			if (type == TYPE_SENT) {
				WawoApplication.getInstance().setAvatar(head_iv,
						WawoApplication.getInstance().getUserBean().getUi_avatarurl());
			} else {
				// Unknown senders get the default avatar instead of a loaded one.
				User user = WawoApplication.getInstance().getUserMap().get(message.getFrom());
				if (user != null) {
					WawoApplication.getInstance().setAvatar(head_iv, user.getAvatarUrl());
				} else {
					head_iv.setImageResource(R.drawable.default_avatar);
				}
				// 群聊显示发送者
				if (chatType == CHATTYPE_GROUP) {
					tv_userId.setVisibility(View.VISIBLE);
					tv_userId.setText(getShowName(message.getFrom()));
				} else {
					tv_userId.setVisibility(View.GONE);
				}
			}
			// Every message must have a text body; any other body type fails this cast.
			String content = ((TextMessageBody) message.getBody()).getMessage();
			tv.setText(ChatContentUtil.contentToSpannable(ChatActivity.this, content));
			timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			return convertView;
		}
	}
}
