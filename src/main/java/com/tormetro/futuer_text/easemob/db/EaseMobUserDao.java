/*
 * Reads and writes User rows in the current user's contact table. Each call asks DbOpenHelper for
 * a database, so it always works on the logged-in user's file. Writes use replace keyed by
 * username. getContactList returns a map keyed by username with no defined order.
 */
package com.tormetro.futuer_text.easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetro.futuer_text.easemob.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地联系人表
 */
public class EaseMobUserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_NICKNAME = "nickname";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	private Context context;

	public EaseMobUserDao(Context context) {
		this.context = context;
	}

	/**
	 * 用新列表替换全部联系人
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
		// Everything is deleted first, so an empty list leaves the table empty. Duplicate
		// usernames in the list end up as the last one written.
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			db.replace(TABLE_NAME, null, toValues(user));
		}
	}

	/**
	 * 保存(或更新)一个联系人
	 */
	public void saveContact(User user) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
		db.replace(TABLE_NAME, null, toValues(user));
	}

	public Map<String, User> getContactList() {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
		// A HashMap has no order, which is why EasemobMainActivity sorts the contacts itself.
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			User user = new User();
			user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
			user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
			user.setNickName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICKNAME)));
			user.setAvatarUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	private ContentValues toValues(User user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_NICKNAME, user.getNickName());
		values.put(COLUMN_NAME_AVATAR, user.getAvatarUrl());
		return values;
	}
}
