/*
 * Keeps user profile rows in one table of the app's shared SQLite database, and also finds a file
 * path on external storage. createTableSql builds the statement that creates the user_info table,
 * and that table must exist before saveUserInfo, queryUserInfo, queryFirstUserInfo or
 * deleteAllUserInfo use it. All four get the database from QReaderApplication.dbHelper.
 * saveUserInfo calls queryUserInfo first and then either inserts or updates, so later saves for an
 * id overwrite the row that the first save created. Database failures are printed and swallowed,
 * so callers get null or nothing back instead of an exception.
 */
package com.nostra13.universalimageloader.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.db.ColumnDef;
import com.bj.soft.hreader.download.DownloadHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Instances hold no state: only the three a methods need an instance, and every other method is
 * static.
 */
public class UserInfoDao implements com.alipay.a.a.d, com.alipay.a.a.e {

    /**
     * Returns a path only when external storage is mounted and an entry named cacheName already
     * exists directly under the storage root; the path itself comes from
     * DownloadHelper.getFilePath with that root and name. Any exception ends in null, the same
     * result as a missing file, including the NullPointerException that new File throws for a null
     * cacheName.
     */
    public static String getSdcardFilePath(String cacheName) {
		try {
			boolean isStorageAvailable = isExternalStorageAvailable();
			if (isStorageAvailable ) {
				String sound_path = Environment.getExternalStorageDirectory().getAbsolutePath();
				File downloadFile = new File(sound_path, cacheName);
                if(downloadFile.exists()){
                    return DownloadHelper.getFilePath(sound_path, cacheName);
                }
			}
		}catch (Exception e) {
		}
        return null;
	}
	
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// A read-only mount also counts as available. The length check treats an empty state
		// string as unavailable before any comparison with the mount constants.
		boolean isAvaible = ((state != null) && (state.length() > 0) && (state.equals(Environment.MEDIA_MOUNTED) || state
				.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) && (Environment.getExternalStorageDirectory() != null));
		return isAvaible;
	}
	
	// Turns a Date into its time in milliseconds.
	@Override
	public Object a(Object o) {
		// getTime yields a long that is boxed into a Long. A non-Date argument throws
		// ClassCastException, and a null argument throws NullPointerException.
		Long date = ((Date) o).getTime();
		return date;
	}

	// Turns a time in milliseconds back into a Date.
	@Override
	public Object a(Object o, Type type) {
		// Expects a Long, such as the output of the other a method, and ignores the type argument;
		// a null o fails when it is unboxed.
		Date data = new Date((Long) o);
		return data;
	}

	// Handles Date and its subclasses.
	@Override
	public boolean a(Class c) {
		// A null class throws NullPointerException from isAssignableFrom.
		boolean assignable = Date.class.isAssignableFrom(c);
		return assignable;
	}
	
	/**
	 * Builds the statement from an ordered list, so the table's column order matches the list
	 * order. For just the first two columns the result would read "create table if not exists
	 * user_info (_id integer primary key autoincrement,user_id text);". user_id has no unique
	 * constraint, so one row per id depends only on the lookup in saveUserInfo.
	 */
	public static String createTableSql() {
		List<ColumnDef> columns = new ArrayList<ColumnDef>();
		columns.add(new ColumnDef("_id", "integer primary key autoincrement"));
		columns.add(new ColumnDef("user_id", "text"));
		columns.add(new ColumnDef("user_status", "integer"));
		columns.add(new ColumnDef("user_name", "text"));
		columns.add(new ColumnDef("user_pwd", "text"));
		columns.add(new ColumnDef("user_url", "text"));
		columns.add(new ColumnDef("user_path", "text"));
		
		columns.add(new ColumnDef("gender", "integer"));
		columns.add(new ColumnDef("age", "integer"));
		columns.add(new ColumnDef("user_level", "integer"));
		columns.add(new ColumnDef("phone", "text"));
		columns.add(new ColumnDef("email", "text"));
		columns.add(new ColumnDef("qq", "text"));
		columns.add(new ColumnDef("wchat", "text"));
		columns.add(new ColumnDef("isvip", "integer"));
		columns.add(new ColumnDef("vip_expire_date", "text"));
		
		columns.add(new ColumnDef("vip_remain_date", "integer"));
		columns.add(new ColumnDef("goldcoin1", "integer"));
		columns.add(new ColumnDef("goldcoin2", "integer"));
		columns.add(new ColumnDef("is_lqjb", "integer"));
		columns.add(new ColumnDef("lqjb_num", "integer"));
		columns.add(new ColumnDef("create_time", "text"));
		columns.add(new ColumnDef("add_time", "text"));
		columns.add(new ColumnDef("update_time", "text"));
		columns.add(new ColumnDef("token", "text"));
		
		
		columns.add(new ColumnDef("exr1", "text"));
		columns.add(new ColumnDef("exr2", "text"));
		columns.add(new ColumnDef("exr3", "text"));
		columns.add(new ColumnDef("exr4", "text"));
		columns.add(new ColumnDef("exr5", "text"));
		columns.add(new ColumnDef("exr6", "text"));
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists ");
		builder.append("user_info");
		builder.append(" (");
		int count = columns.size();
		// A comma follows every entry except the one at index count - 1, so the last column is
		// followed directly by the closing parenthesis.
		for (int i = 0; i < count; ++i) {
			ColumnDef columnDef = columns.get(i);
			if (columnDef != null) {
				builder.append(columnDef.name);
				builder.append(" ");
				builder.append(columnDef.type);
				if (i != count - 1) {
					builder.append(",");
				}
			}
		}
		builder.append(");");
		return builder.toString();
	}
	
	/**
	 * Writes a profile keyed by user id. It inserts a new row when queryUserInfo finds none, and
	 * otherwise updates every row whose user_id matches. Neither branch writes user_path, so that
	 * column keeps its stored value, or NULL for new rows. A null argument or a database error is
	 * printed and dropped, and the caller gets no signal.
	 */
	public static void saveUserInfo(QReaderUserInfo mUserInfo) {
		try {
			SQLiteDatabase db = QReaderApplication.dbHelper.getDatabase();
			ContentValues values = new ContentValues();
			// queryUserInfo also returns null when its read fails, so a failed lookup sends this
			// call down the insert branch.
			QReaderUserInfo qUserInfo = queryUserInfo(mUserInfo.mUserId);
			DownloadHelper.log("dalongTest", "userinfo:" + qUserInfo);
			if (qUserInfo == null) {
				values.put("user_id", mUserInfo.mUserId);
				values.put("user_status", mUserInfo.mStatus);
				values.put("user_name", mUserInfo.mUserName);
				values.put("user_pwd", mUserInfo.mUserPwd);
				values.put("user_url", mUserInfo.mHeadUrl);
				
				values.put("gender", mUserInfo.mGender);
				values.put("age", mUserInfo.mAge);
				values.put("user_level", mUserInfo.mUserLevel);
				values.put("phone", mUserInfo.mPhone);
				values.put("email", mUserInfo.mEmail);
				
				values.put("qq", mUserInfo.mQQ);
				values.put("wchat", mUserInfo.mWChat);
				values.put("isvip", mUserInfo.mIsVIP);
				values.put("vip_expire_date", mUserInfo.mVipExpireDate);
				values.put("vip_remain_date", mUserInfo.mVipRemainDate);
				
				values.put("goldcoin1", mUserInfo.mGoldCoin1);
				values.put("goldcoin2", mUserInfo.mGoldCoin2);
				values.put("is_lqjb", mUserInfo.mIsLQJB);
				values.put("lqjb_num", mUserInfo.mLQNum);
				values.put("create_time", mUserInfo.mCreateTime);
				
				values.put("add_time", mUserInfo.mAddTime);
				values.put("update_time", mUserInfo.mUpdateTime);
				values.put("token", mUserInfo.mToken);
				
				values.put("exr1", mUserInfo.mKeyExR1);
				values.put("exr2", mUserInfo.mKeyExR2);
				values.put("exr3", mUserInfo.mKeyExR3);
				values.put("exr4", mUserInfo.mKeyExR4);
				values.put("exr5", mUserInfo.mKeyExR5);
				values.put("exr6", mUserInfo.mKeyExR6);
				// insert returns the new row id, or -1 when the row could not be written; the
				// value is only logged.
				long result = db.insert("user_info", null, values);
				DownloadHelper.log("dalongTest", "insert userinfo:" + result);
			} else {
				// The where clause uses a ? placeholder, so the id is bound as an argument instead
				// of being pasted into the SQL text.
				StringBuffer sbBuffer = new StringBuffer();
				sbBuffer.append("user_id");
				sbBuffer.append("=?");
				String where = sbBuffer.toString();
				values.put("user_id", mUserInfo.mUserId);
				values.put("user_status", mUserInfo.mStatus);
				values.put("user_name", mUserInfo.mUserName);
				values.put("user_pwd", mUserInfo.mUserPwd);
				values.put("user_url", mUserInfo.mHeadUrl);
				
				values.put("gender", mUserInfo.mGender);
				values.put("age", mUserInfo.mAge);
				values.put("user_level", mUserInfo.mUserLevel);
				values.put("phone", mUserInfo.mPhone);
				values.put("email", mUserInfo.mEmail);
				
				values.put("qq", mUserInfo.mQQ);
				values.put("wchat", mUserInfo.mWChat);
				values.put("isvip", mUserInfo.mIsVIP);
				values.put("vip_expire_date", mUserInfo.mVipExpireDate);
				values.put("vip_remain_date", mUserInfo.mVipRemainDate);
				
				values.put("goldcoin1", mUserInfo.mGoldCoin1);
				values.put("goldcoin2", mUserInfo.mGoldCoin2);
				values.put("is_lqjb", mUserInfo.mIsLQJB);
				values.put("lqjb_num", mUserInfo.mLQNum);
				values.put("create_time", mUserInfo.mCreateTime);
				
				// add_time is not set here, so an update keeps the add_time written by the first
				// insert while the other columns are overwritten.
				values.put("update_time", mUserInfo.mUpdateTime);
				values.put("token", mUserInfo.mToken);
				
				values.put("exr1", mUserInfo.mKeyExR1);
				values.put("exr2", mUserInfo.mKeyExR2);
				values.put("exr3", mUserInfo.mKeyExR3);
				values.put("exr4", mUserInfo.mKeyExR4);
				values.put("exr5", mUserInfo.mKeyExR5);
				values.put("exr6", mUserInfo.mKeyExR6);
				// update returns the number of rows changed. String.valueOf turns a null id into
				// the text "null", which is the same value queryUserInfo binds.
				long result = db.update("user_info", values, where, new String[]{String.valueOf(mUserInfo.mUserId)});
				DownloadHelper.log("dalongTest", "insertOrUpdate userinfo:" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null where clause removes every row in user_info. Failures are printed, and the method
	 * still returns normally.
	 */
	public static void deleteAllUserInfo() {
		try {
			long result = 0;
	        SQLiteDatabase db = QReaderApplication.dbHelper.getDatabase();
	        result = db.delete("user_info", null, null);
            DownloadHelper.log("dalongTest", "deleteAllUserInfo result:" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Binds userId as text, so a null id becomes the string "null" and matches only a stored
	 * user_id with that text, never a NULL column. Only the first matching row is read, even when
	 * several rows share the id. Returns null when no row matches or when any read fails.
	 */
	public static QReaderUserInfo queryUserInfo(String userId) {
		SQLiteDatabase db = QReaderApplication.dbHelper.getDatabase();
		QReaderUserInfo mUserInfo = null;
		Cursor cursor = null;
		try {
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append("user_id");
			sbBuffer.append("=?");
			String selection = sbBuffer.toString();
            cursor = db.query("user_info", null, selection, new String[]{String.valueOf(userId)}, null, null, null);
			// A new cursor sits before the first row, so moveToNext lands on row 0. The count
			// check skips building an object when the query found nothing.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				mUserInfo = new QReaderUserInfo();
				// These column names must match createTableSql. _id and user_path are never read,
				// so the returned object never carries them.
				mUserInfo.mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
				mUserInfo.mStatus = cursor.getInt(cursor.getColumnIndex("user_status"));
				mUserInfo.mUserName = cursor.getString(cursor.getColumnIndex("user_name"));
				mUserInfo.mUserPwd = cursor.getString(cursor.getColumnIndex("user_pwd"));
				mUserInfo.mHeadUrl = cursor.getString(cursor.getColumnIndex("user_url"));
				
				mUserInfo.mGender = cursor.getInt(cursor.getColumnIndex("gender"));
				mUserInfo.mAge = cursor.getInt(cursor.getColumnIndex("age"));
				mUserInfo.mUserLevel = cursor.getInt(cursor.getColumnIndex("user_level"));
				mUserInfo.mPhone = cursor.getString(cursor.getColumnIndex("phone"));
				mUserInfo.mEmail = cursor.getString(cursor.getColumnIndex("email"));
				
				mUserInfo.mQQ = cursor.getString(cursor.getColumnIndex("qq"));
				mUserInfo.mWChat = cursor.getString(cursor.getColumnIndex("wchat"));
				mUserInfo.mIsVIP = cursor.getInt(cursor.getColumnIndex("isvip"));
				mUserInfo.mVipExpireDate = cursor.getString(cursor.getColumnIndex("vip_expire_date"));
				
				mUserInfo.mVipRemainDate = cursor.getInt(cursor.getColumnIndex("vip_remain_date"));
				mUserInfo.mGoldCoin1 = cursor.getInt(cursor.getColumnIndex("goldcoin1"));
				mUserInfo.mGoldCoin2 = cursor.getInt(cursor.getColumnIndex("goldcoin2"));
				mUserInfo.mIsLQJB = cursor.getInt(cursor.getColumnIndex("is_lqjb"));
				mUserInfo.mLQNum = cursor.getInt(cursor.getColumnIndex("lqjb_num"));
				
				mUserInfo.mCreateTime = cursor.getString(cursor.getColumnIndex("create_time"));
				mUserInfo.mAddTime = cursor.getString(cursor.getColumnIndex("add_time"));
				mUserInfo.mUpdateTime = cursor.getString(cursor.getColumnIndex("update_time"));
				mUserInfo.mToken = cursor.getString(cursor.getColumnIndex("token"));
				
				mUserInfo.mKeyExR1 = cursor.getString(cursor.getColumnIndex("exr1"));
				mUserInfo.mKeyExR2 = cursor.getString(cursor.getColumnIndex("exr2"));
				mUserInfo.mKeyExR3 = cursor.getString(cursor.getColumnIndex("exr3"));
				mUserInfo.mKeyExR4 = cursor.getString(cursor.getColumnIndex("exr4"));
				mUserInfo.mKeyExR5 = cursor.getString(cursor.getColumnIndex("exr5"));
				mUserInfo.mKeyExR6 = cursor.getString(cursor.getColumnIndex("exr6"));
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// a partly read row is not returned
			mUserInfo = null;
		} finally {
			// Closing in finally releases the cursor on success, on no match and after an
			// exception; an exception from close itself is only printed.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mUserInfo;
	}
	
	/**
	 * Queries with no selection and no ordering, so the row returned is whichever row SQLite
	 * yields first, not a chosen user. Reads the same columns as queryUserInfo and returns null on
	 * an empty table or any failure.
	 */
	public static QReaderUserInfo queryFirstUserInfo() {
		SQLiteDatabase db = QReaderApplication.dbHelper.getDatabase();
		QReaderUserInfo mUserInfo = null;
		Cursor cursor = null;
		try {
			// Passing null for the columns, selection and ordering asks for every column of every
			// row, but only the first row is read below.
			cursor = db.query("user_info", null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				mUserInfo = new QReaderUserInfo();
				mUserInfo.mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
				mUserInfo.mStatus = cursor.getInt(cursor.getColumnIndex("user_status"));
				mUserInfo.mUserName = cursor.getString(cursor.getColumnIndex("user_name"));
				mUserInfo.mUserPwd = cursor.getString(cursor.getColumnIndex("user_pwd"));
				mUserInfo.mHeadUrl = cursor.getString(cursor.getColumnIndex("user_url"));
				
				mUserInfo.mGender = cursor.getInt(cursor.getColumnIndex("gender"));
				mUserInfo.mAge = cursor.getInt(cursor.getColumnIndex("age"));
				mUserInfo.mUserLevel = cursor.getInt(cursor.getColumnIndex("user_level"));
				mUserInfo.mPhone = cursor.getString(cursor.getColumnIndex("phone"));
				mUserInfo.mEmail = cursor.getString(cursor.getColumnIndex("email"));
				
				mUserInfo.mQQ = cursor.getString(cursor.getColumnIndex("qq"));
				mUserInfo.mWChat = cursor.getString(cursor.getColumnIndex("wchat"));
				mUserInfo.mIsVIP = cursor.getInt(cursor.getColumnIndex("isvip"));
				mUserInfo.mVipExpireDate = cursor.getString(cursor.getColumnIndex("vip_expire_date"));
				
				mUserInfo.mVipRemainDate = cursor.getInt(cursor.getColumnIndex("vip_remain_date"));
				mUserInfo.mGoldCoin1 = cursor.getInt(cursor.getColumnIndex("goldcoin1"));
				mUserInfo.mGoldCoin2 = cursor.getInt(cursor.getColumnIndex("goldcoin2"));
				mUserInfo.mIsLQJB = cursor.getInt(cursor.getColumnIndex("is_lqjb"));
				mUserInfo.mLQNum = cursor.getInt(cursor.getColumnIndex("lqjb_num"));
				
				mUserInfo.mCreateTime = cursor.getString(cursor.getColumnIndex("create_time"));
				mUserInfo.mAddTime = cursor.getString(cursor.getColumnIndex("add_time"));
				mUserInfo.mUpdateTime = cursor.getString(cursor.getColumnIndex("update_time"));
				mUserInfo.mToken = cursor.getString(cursor.getColumnIndex("token"));
				
				mUserInfo.mKeyExR1 = cursor.getString(cursor.getColumnIndex("exr1"));
				mUserInfo.mKeyExR2 = cursor.getString(cursor.getColumnIndex("exr2"));
				mUserInfo.mKeyExR3 = cursor.getString(cursor.getColumnIndex("exr3"));
				mUserInfo.mKeyExR4 = cursor.getString(cursor.getColumnIndex("exr4"));
				mUserInfo.mKeyExR5 = cursor.getString(cursor.getColumnIndex("exr5"));
				mUserInfo.mKeyExR6 = cursor.getString(cursor.getColumnIndex("exr6"));
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// a partly read row is not returned
			mUserInfo = null;
		} finally {
			// As in queryUserInfo, the finally block closes the cursor on every path out of the
			// method.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mUserInfo;
	}
	
	/**
	 * Each call returns a new ItemComparator. The return type is a raw Comparator, so callers get
	 * no compile-time check on the element type.
	 */
	public static Comparator createComparator() {
		return new ItemComparator();
	}
	
}
