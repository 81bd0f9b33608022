/*
 * Stores friend invitations and group applications in the current user's database. saveMessage
 * inserts a row and writes the new id back into the message. getMessagesList reads every row,
 * newest id first, and turns the stored status number back into the enum. deleteMessage removes a
 * sender's earlier message of the same kind, which lets callers keep one row per sender and group.
 * updateMessage changes one row by id.
 */
package com.tormetro.futuer_text.easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetro.futuer_text.easemob.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请与通知(好友邀请, 加群申请)表, 状态按InviteMesageStatus的ordinal保存
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_GROUP_ID = "groupid";
	public static final String COLUMN_NAME_GROUP_NAME = "groupname";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "status";

	private Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}

	/**
	 * 保存一条消息, 返回(并设置)它的id
	 */
	public int saveMessage(InviteMessage message) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
		values.put(COLUMN_NAME_GROUP_NAME, message.getGroupName());
		values.put(COLUMN_NAME_REASON, message.getReason());
		values.put(COLUMN_NAME_TIME, message.getTime());
		values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
		// SQLiteDatabase.insert returns the new row id, or -1 on error; either value is cast to
		// int and stored in the message.
		int id = (int) db.insert(TABLE_NAME, null, values);
		message.setId(id);
		return id;
	}

	public void updateMessage(int msgId, ContentValues values) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
		// values must use this class's column names; only the row with the given id is changed.
		db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?",
				new String[] { String.valueOf(msgId) });
	}

	/**
	 * 全部消息, 新的在前
	 */
	public List<InviteMessage> getMessagesList() {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				COLUMN_NAME_ID + " desc");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
			msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
			msg.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)));
			msg.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_NAME)));
			msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
			msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
			// A stored number outside the enum's range throws ArrayIndexOutOfBoundsException.
			msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor
					.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	/**
	 * 删除此用户之前的同类消息: groupId为null时删好友邀请, 否则删此群的申请
	 */
	public void deleteMessage(String from, String groupId) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
		// A null groupId needs "IS NULL" because "= ?" never matches NULL in SQL, and a null
		// cannot be passed among the String selection arguments.
		if (groupId == null) {
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ? AND " + COLUMN_NAME_GROUP_ID + " IS NULL",
					new String[] { from });
		} else {
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ? AND " + COLUMN_NAME_GROUP_ID + " = ?",
					new String[] { from, groupId });
		}
	}
}
