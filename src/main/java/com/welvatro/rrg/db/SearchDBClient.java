/*
 * Keeps search history in one table: insert appends terms, select lists them newest first and
 * clear wipes them, all through one instance tied to the application context.
 */
package com.welvatro.rrg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * 搜索记录表（sys_cascade_search）的读写，商品搜索和社交搜索共用
 */
public class SearchDBClient extends DBHelper {
	private static SearchDBClient client;
	private Context context;

	private SearchDBClient(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 同一个应用对象共用一个实例
	 */
	public static synchronized SearchDBClient get(Context context) {
		Context app = context.getApplicationContext();
		// Storing the application context keeps the static field from holding an activity; a
		// different application context replaces the instance.
		if (client == null || client.context != app)
			client = new SearchDBClient(app);
		return client;
	}

	/**
	 * 加一条搜索记录
	 */
	public void insert(String searchname) {
		ContentValues values = new ContentValues();
		values.put("searchname", searchname);
		// No lookup for an existing equal term is made before inserting.
		getWritableDatabase().insert(SYS_CASCADE_SEARCH, null, values);
	}

	/**
	 * 全部搜索记录，后加的在前
	 */
	public ArrayList<String> select() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query(SYS_CASCADE_SEARCH,
				new String[] { "searchname" }, null, null, null, null,
				"rowid desc");
		try {
			// The query asks for one column only, so index 0 is searchname.
			while (cursor.moveToNext())
				list.add(cursor.getString(0));
		} finally {
			// finally closes the cursor even if reading a row throws.
			cursor.close();
		}
		return list;
	}

	/**
	 * 清空搜索记录
	 */
	public void clear() {
		getWritableDatabase().delete(SYS_CASCADE_SEARCH, null, null);
	}
}
