/*
 * Stores up to ten remembered login accounts in a SQLite table, one row per user id with name,
 * password, auto-login token, login time, alias, count and type. Each public static method opens a
 * fresh helper on the given Context, does one operation through the inner SQLiteOpenHelper and
 * closes it, so callers never hold a connection. Errors are caught and logged inside the inner
 * class: writes then do nothing and reads return null. The date column holds the millisecond time
 * of the last insert or update and drives both eviction and list order.
 */
package com.weldeno.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理用户账户数据库
 */
public class UserDBHelper {
	private static final String DB_FILE_NAME = "us_db.dat";
	
	/**
	 * Cap enforced by the eviction in insertUser and by the limit in getUserList.
	 */
	private static final int MAX_USER_COUNT = 10;
	
	private UserDB userDb;
	
	private UserDBHelper(Context context) {
		userDb = new UserDB(context);
	}
	
	public static void createDb(Context ctx) {
		UserDBHelper helper = new UserDBHelper(ctx);
		helper.createDb();
		helper.close();
	}
	
	public static void addUser(Context ctx, LoginUserInfo info) {
		UserDBHelper helper = new UserDBHelper(ctx);
		helper.addUser(info);
		helper.close();
	}
	
	/**
	 * A null list is a no-op; one helper serves the whole batch, and each user gets the same
	 * duplicate check and eviction as addUser.
	 */
	public static void addUsers(Context ctx, List<LoginUserInfo> users) {
		if (null == users) {
			return;
		}
		UserDBHelper helper = new UserDBHelper(ctx);
		for (LoginUserInfo info: users) {
			helper.addUser(info);
		}
		helper.close();
	}
	
	public static void deleteUser(Context ctx, String userId) {
		UserDBHelper helper = new UserDBHelper(ctx);
		helper.deleteUser(userId);
		helper.close();
	}
	
	/**
	 * Returns null when no row matches or the query fails.
	 */
	public static LoginUserInfo getUser(Context ctx, String userId) {
		UserDBHelper helper = new UserDBHelper(ctx);
		LoginUserInfo user = helper.getUser(userId);
		helper.close();
		return user;
	}
	
	/**
	 * Returns null, not an empty list, when the table is empty or reading fails.
	 */
	public static List<LoginUserInfo> getUserList(Context ctx) {
		UserDBHelper helper = new UserDBHelper(ctx);
		List<LoginUserInfo> userList = helper.getUserList();
		helper.close();
		return userList;
	}
	
	public static void updateUser(Context ctx, LoginUserInfo info) {
		UserDBHelper helper = new UserDBHelper(ctx);
		helper.updateUser(info);
		helper.close();
	}
	
	private void createDb() {
		userDb.createDb();
	}
	
	private void addUser(LoginUserInfo info) {
		userDb.insertUser(info);
	}
	
	private void deleteUser(String userId) {
		userDb.deleteUser(userId);
	}
	
	private LoginUserInfo getUser(String userId) {
		return userDb.getUser(userId);
	}
	
	private List<LoginUserInfo> getUserList() {
		return userDb.getUserList();
	}
	
	private void updateUser(LoginUserInfo info) {
		userDb.updateUser(info);
	}
	
	private void close() {
		userDb.close();
	}
	
	class UserDB extends SQLiteOpenHelper {
		private static final String USER_INFO_TABLE = "user_info";
		
		private static final String USER_NAME = "name";
		private static final String USER_PWD = "pwd";
		private static final String USER_LOGIN_DATE = "date";
		private static final String USER_ALIAS = "alias";
		private static final String USER_LOGIN_COUNT = "count";
		private static final String USER_TYPE = "type";
		private static final String USER_ID = "userid";
		private static final String USER_AUTO_TOKEN = "auto_token";
		
		private static final int DB_VERSION = 1;

		public UserDB(Context context) {
			super(context, DB_FILE_NAME, null, DB_VERSION);
		}

		/**
		 * Opening a database makes SQLiteOpenHelper create the file and run onCreate if it does
		 * not exist yet; the handle itself is not used.
		 */
		public void createDb() {
			try {
				SQLiteDatabase db = getReadableDatabase();
				if (null != db) {
					LogUtil.debugLog("db create");
				}
			} catch (Exception e) {
				LogUtil.errorLog("db createDb:" + e.getMessage());
			}
		}
		
		public synchronized void insertUser(LoginUserInfo info) {
			try {
				String name = info.userName;
				SQLiteDatabase db = getWritableDatabase();
				//如果表中已经存在此用户，则不插入。
				Cursor userCursor = db.rawQuery("select * from "+USER_INFO_TABLE+" where userid = ?", new String[]{info.userId});
				// If a row with this userId already exists the insert is skipped entirely, so an
				// existing user's data is not refreshed here; updateUser does that.
				if (null != userCursor && userCursor.moveToFirst()) {
					if (userCursor.getCount() > 0) {
						userCursor.close();
						return;
					}
				}
				if (null != userCursor) {
					userCursor.close();
				}
				
				
				Cursor cursor = db.rawQuery("select * from " + USER_INFO_TABLE, null);
				if (null != cursor && cursor.moveToFirst()) {
					// 超出上限时删除最早登录的用户
					if (cursor.getCount() >= MAX_USER_COUNT) {
						// At ten or more rows, the row with the smallest date is removed first, so
						// with 10 stored the insert below leaves 10 again. date is a text column,
						// so the millisecond strings compare as text, which matches numeric order
						// while they have equal digit counts.
						db.execSQL("delete from "+USER_INFO_TABLE +" where "+USER_ID+" = (select "+USER_ID + " from " + USER_INFO_TABLE+" order by "+USER_LOGIN_DATE + " asc limit 1)");
					}
				}
				
				if (null != cursor) {
					cursor.close();
				}
				// Null or empty strings go in as "", the date is the current time in millis as
				// text, and loginCount and type are stored via String.valueOf.
				db.execSQL("insert into " + USER_INFO_TABLE
						+ "(" + USER_NAME + "," + USER_PWD + ","
						+ USER_AUTO_TOKEN + ","
						+ USER_LOGIN_DATE + "," + USER_ALIAS + ","
						+ USER_LOGIN_COUNT + "," + USER_TYPE + "," +USER_ID+ ") " + "values " + "(?,?,?,?,?,?,?,?)",
						new Object[]{notNull(name), notNull(info.passwd), notNull(info.autoToken),
								String.valueOf(System.currentTimeMillis()), notNull(info.alias),
								String.valueOf(info.loginCount), String.valueOf(info.type), notNull(info.userId)});
					
				
			} catch (Exception e) {
				LogUtil.errorLog("db insertUser:" + e.getMessage());
			}
		}
		
		public List<LoginUserInfo> getUserList() {
			List<LoginUserInfo> infoList = null;
			try {
				SQLiteDatabase db = getReadableDatabase();
				if (null != db) {
					// Newest login first, capped at MAX_USER_COUNT rows; the list is created on
					// the first row, which is why an empty table yields null.
					Cursor cursor = db.rawQuery("select * from " + USER_INFO_TABLE + " order by " + USER_LOGIN_DATE + " desc" +" limit "+ MAX_USER_COUNT, null);
					while (null != cursor && cursor.moveToNext()) {
						infoList = infoList == null ? new ArrayList<LoginUserInfo>() : infoList;
						LoginUserInfo info = new LoginUserInfo();
						info.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
						info.passwd = cursor.getString(cursor.getColumnIndex(USER_PWD));
						info.autoToken = cursor.getString(cursor.getColumnIndex(USER_AUTO_TOKEN));
						info.loginCount = cursor.getInt(cursor.getColumnIndex(USER_LOGIN_COUNT));
						info.type = cursor.getInt(cursor.getColumnIndex(USER_TYPE));
						info.alias = cursor.getString(cursor.getColumnIndex(USER_ALIAS));
						info.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
						infoList.add(info);
					}
					if (null != cursor) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				LogUtil.errorLog("db getUserList:" + e.getMessage());
				return null;
			}
			
			return infoList;
		}
		
		public LoginUserInfo getUser(String userId) {
			LoginUserInfo info = null;
			try {
				SQLiteDatabase db = getReadableDatabase();
				if (null != db) {
					// String.valueOf turns a null userId into the text "null", so the query looks
					// up that text instead of binding a null.
					Cursor cursor = db.rawQuery("select * from " + USER_INFO_TABLE + " where "+USER_ID+"=?", new String[]{String.valueOf(userId)});
					// Only the first row is read; userid is the primary key, so there is at most
					// one.
					if (null != cursor && cursor.moveToNext()) {
						info = new LoginUserInfo();
						info.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
						info.passwd = cursor.getString(cursor.getColumnIndex(USER_PWD));
						info.autoToken = cursor.getString(cursor.getColumnIndex(USER_AUTO_TOKEN));
						info.loginCount = cursor.getInt(cursor.getColumnIndex(USER_LOGIN_COUNT));
						info.type = cursor.getInt(cursor.getColumnIndex(USER_TYPE));
						info.alias = cursor.getString(cursor.getColumnIndex(USER_ALIAS));
						info.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
					}
					
					if (null != cursor) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				LogUtil.errorLog("db getUser:" + e.getMessage());
				return null;
			}
			
			return info;
		}
		
		/**
		 * Deletes by primary key; an unknown id deletes nothing.
		 */
		public synchronized void deleteUser(String userId) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.delete(USER_INFO_TABLE, USER_ID+"=?",new String[] {userId});
			} catch (Exception e) {
				LogUtil.errorLog("db deleteUser:" + e.getMessage());
			}
		}
		
		/**
		 * Overwrites every column but userid for the row with this id and stamps the current time,
		 * moving the user to the front of getUserList; no row is added when the id is absent.
		 */
		public void updateUser(LoginUserInfo info) {
			String wClause = USER_ID+"=?";
			String uSql = "update " + USER_INFO_TABLE + " set " + USER_AUTO_TOKEN + "=?,"
					+ USER_LOGIN_DATE + "=?,"
					+ USER_PWD + "=?,"
					+ USER_LOGIN_COUNT + "=?,"
					+ USER_ALIAS + "=?,"
					+ USER_NAME + "=?,"
					+ USER_TYPE + "=?" + " where " + wClause;
			Object[] uArgs = new Object[]{notNull(info.autoToken), String.valueOf(System.currentTimeMillis()),
					notNull(info.passwd), String.valueOf(info.loginCount), notNull(info.alias),
					notNull(info.userName), String.valueOf(info.type), String.valueOf(info.userId)};
			try {
				SQLiteDatabase db = getWritableDatabase();
				db.execSQL(uSql, uArgs);
			} catch (Exception e) {
				LogUtil.errorLog("db updateUser:" + e.getMessage());
			}
		}
		
		/**
		 * Maps null and "" to "" so these text columns never receive SQL NULL from here.
		 */
		private String notNull(String str) {
			return TextUtils.isEmpty(str) ? "" : str;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// userid as primary key backs the duplicate check in insertUser; the login date is
			// stored as text.
			String sql = "create table "
					+ USER_INFO_TABLE
					+ "("+USER_ID+" text primary key,"
					+ USER_PWD + " text,"
					+ USER_LOGIN_DATE + " text,"
					+ USER_ALIAS + " text,"
					+ USER_LOGIN_COUNT + " int,"
					+ USER_TYPE + " int,"
					+ USER_NAME + " text,"
					+ USER_AUTO_TOKEN + " text"
					+ ")";
			db.execSQL(sql);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/**
		 * Each static wrapper calls this right after its single operation, ending the helper's
		 * use.
		 */
		@Override
		public void close() {
			try {
				SQLiteDatabase db = getWritableDatabase();
				if (null != db && db.isOpen()) {
					db.close();
				}
			} catch (Exception e) {
				LogUtil.errorLog("db close:" + e.getMessage());
			}
			
		}
			
		
	}
}
