// The project's own replacement of the unavailable framework's chat store, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天本地库：chatmessage 存每条消息，firpag 存会话列表（每个对方一行）。
 * 两表都带 logincid（所属的登录用户），换号登录各看各的。
 */
class ChatDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "hemachat.db";
	private static ChatDBHelper helper;

	static final String MESSAGE = "chatmessage";
	static final String[] MESSAGE_COLUMNS = { "id", "logincid", "peerid", "stanza", "fromjid", "tojid",
			"dxpacktype", "dxpackid", "dxnickname", "dxavatar", "dxdetail", "dxextend", "dxgroupid", "dxgroupname",
			"regdatetime", "issend" };
	static final String FIRPAG = "firpag";
	static final String[] FIRPAG_COLUMNS = { "id", "logincid", "dxclientid", "dxclientname", "dxclientavatar",
			"dxpacktype", "content", "dxextend", "time", "count" };

	private ChatDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	private Context context;

	/** 应用的库（每个 Application 一个） */
	static synchronized ChatDBHelper get(Context context) {
		Context app = context.getApplicationContext();
		if (helper == null || helper.context != app) {
			if (helper != null)
				helper.close();
			helper = new ChatDBHelper(app);
			helper.context = app;
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql(MESSAGE, MESSAGE_COLUMNS));
		db.execSQL(createSql(FIRPAG, FIRPAG_COLUMNS));
	}

	private static String createSql(String table, String[] columns) {
		StringBuilder sb = new StringBuilder("create table " + table
				+ " (id integer primary key autoincrement");
		for (int i = 1; i < columns.length; i++)
			sb.append(", ").append(columns[i]).append(" text");
		return sb.append(")").toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
