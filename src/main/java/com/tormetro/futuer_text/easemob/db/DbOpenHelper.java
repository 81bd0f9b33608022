/*
 * Opens a separate SQLite file for each logged-in user, named "<username>_easemob.db", holding the
 * contact table and the invite-message table. getInstance hands out one shared helper and reopens
 * it when the current username no longer matches the open file. Both DAOs call getInstance on
 * every operation, so they follow a change of user without being recreated. closeDB drops the
 * helper so that the next call opens a fresh one.
 */
package com.tormetro.futuer_text.easemob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetro.futuer_text.base.WawoApplication;

/**
 * 当前登录用户的环信本地库(联系人, 申请与通知), 每个用户一个库
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	/**
	 * username is the primary key, so the DAO's replace calls overwrite a user's existing row.
	 */
	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
			+ EaseMobUserDao.TABLE_NAME + " ("
			+ EaseMobUserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
			+ EaseMobUserDao.COLUMN_NAME_NICK + " TEXT, "
			+ EaseMobUserDao.COLUMN_NAME_NICKNAME + " TEXT, "
			+ EaseMobUserDao.COLUMN_NAME_AVATAR + " TEXT);";

	/**
	 * The auto-increment id is what getMessagesList sorts by and what updateMessage targets.
	 */
	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE "
			+ InviteMessgeDao.TABLE_NAME + " ("
			+ InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
			+ InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, "
			+ InviteMessgeDao.COLUMN_NAME_GROUP_NAME + " TEXT, "
			+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
			+ InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
			+ InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER);";

	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	/**
	 * 换了用户(closeDB之后, 或未退出就登录了另一个用户)时重新打开
	 */
	public static DbOpenHelper getInstance(Context context) {
		// Example: with alice_easemob.db open, a call after "bob" has logged in computes
		// bob_easemob.db, which differs, so the old helper is closed and a new one is created.
		if (instance == null || !getUserDatabaseName().equals(instance.getDatabaseName())) {
			if (instance != null) {
				instance.close();
			}
			// The application context keeps the static helper from holding on to an activity.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static String getUserDatabaseName() {
		// Java string concatenation turns a null username into "null_easemob.db".
		return WawoApplication.getInstance().getUserName() + "_easemob.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 退出登录时关闭, 下次getInstance按新用户打开
	 */
	public void closeDB() {
		// Acts on the static helper, whichever object it is called on, and nulls it so that
		// getInstance builds a new one.
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}
}
