/*
 * Writes User objects to a table and rebuilds them from it through two reflective helpers that
 * SysInfoDBHelper also uses. values() calls one getter per column name to build a row, and first()
 * hands the first cursor row's strings, in column order, to an all-String constructor, so column
 * names, getter names and constructor parameter order must stay aligned.
 */
package com.welvatro.rrg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.rrg.module.User;

import java.util.Arrays;

/**
 * 用户信息表（user）的读写
 */
public class UserDBHelper extends DBHelper {
	/**
	 * user 表的列，顺序与 User 的全参数构造方法相同
	 */
	private static final String[] COLUMNS = { "token", "id", "username", "nickname", "password",
			"district_name", "mobile", "rrno", "birthday", "email", "lng", "lat", "selfsign", "avatar",
			"avatarbig", "regdate", "score", "total_score", "total_fee", "feeaccount", "little_fee",
			"bankuser", "bankname", "bankcard", "bankaddress", "aliuser", "weixinuser",
			"love_goods_count", "love_shop_count", "signflag", "blog_count", "book_count", "shop_id",
			"checkflag", "shop_role", "codeurl", "android_must_update", "android_last_version",
			"android_update_url", "sex" };

	public UserDBHelper(Context context) {
		super(context);
	}

	/**
	 * 有相同id的行则更新，否则插入
	 */
	public void insertOrUpdate(User user) {
		ContentValues values = values(user, COLUMNS);
		SQLiteDatabase db = getWritableDatabase();
		// update returns how many rows changed; 0 means no row has this id yet, so the same values
		// are inserted.
		if (db.update(USER, values, "id=?", new String[] { user.getId() }) == 0)
			db.insert(USER, null, values);
	}

	/**
	 * 按用户名取用户，没有则返回null
	 */
	public User selectByUsername(String username) {
		// If several rows match, only the first one the query returns is used.
		Cursor cursor = getReadableDatabase().query(USER, COLUMNS, "username=?",
				new String[] { username }, null, null, null);
		return first(cursor, User.class);
	}

	/**
	 * 按列名取对象的 getter 值（null 照存为 null）
	 */
	static ContentValues values(Object object, String[] columns) {
		ContentValues values = new ContentValues();
		try {
			for (String column : columns) {
				// The getter is "get" plus the column with its first letter uppercased:
				// "district_name" gives getDistrict_name, "id" gives getId.
				Object value = object.getClass().getMethod("get" + Character.toUpperCase(column.charAt(0))
						+ column.substring(1)).invoke(object);
				// Values are stored as text, so numbers come back as Strings when read.
				values.put(column, value == null ? null : String.valueOf(value));
			}
		} catch (Exception e) {
			// A missing getter, or one that throws, aborts the whole save.
			throw new IllegalStateException(e);
		}
		return values;
	}

	/**
	 * 游标第一行，按列的顺序传给全参数（String）构造方法；没有则返回null。游标随后关闭
	 */
	static <T> T first(Cursor cursor, Class<T> type) {
		try {
			if (!cursor.moveToFirst())
				return null;
			Object[] values = new Object[cursor.getColumnCount()];
			for (int i = 0; i < values.length; i++)
				values[i] = cursor.getString(i);
			Class<?>[] types = new Class<?>[values.length];
			Arrays.fill(types, String.class);
			// For the 40 user columns this needs a public constructor taking 40 Strings; a
			// different count fails here, and a different order fills fields with the wrong
			// values.
			return type.getConstructor(types).newInstance(values);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
	}
}
