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
		ContentValues values = new ContentValues();
		try {
			for (String column : COLUMNS)
				values.put(column, (String) User.class.getMethod(getter(column)).invoke(user));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		SQLiteDatabase db = getWritableDatabase();
		if (db.update(USER, values, "id=?", new String[] { user.getId() }) == 0)
			db.insert(USER, null, values);
	}

	/**
	 * 按用户名取用户，没有则返回null
	 */
	public User selectByUsername(String username) {
		Cursor cursor = getReadableDatabase().query(USER, COLUMNS, "username=?",
				new String[] { username }, null, null, null);
		try {
			if (!cursor.moveToFirst())
				return null;
			Object[] values = new Object[COLUMNS.length];
			for (int i = 0; i < COLUMNS.length; i++)
				values[i] = cursor.getString(i);
			Class<?>[] types = new Class<?>[COLUMNS.length];
			Arrays.fill(types, String.class);
			return User.class.getConstructor(types).newInstance(values);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
	}

	static String getter(String column) {
		return "get" + Character.toUpperCase(column.charAt(0)) + column.substring(1);
	}
}
