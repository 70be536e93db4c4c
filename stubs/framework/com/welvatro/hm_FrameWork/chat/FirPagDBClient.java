// The project's own replacement of the unavailable framework's conversation list store, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 会话列表的本地存储（当前登录用户 ChatConfig.LOGIN_CID 的会话）
 */
public class FirPagDBClient {
	private static FirPagDBClient client;
	private Context context;
	private ChatDBHelper helper;

	private FirPagDBClient(Context context) {
		this.context = context.getApplicationContext();
		helper = ChatDBHelper.get(context);
	}

	public static synchronized FirPagDBClient get(Context context) {
		if (client == null || client.helper != ChatDBHelper.get(context))
			client = new FirPagDBClient(context);
		return client;
	}

	/**
	 * 当前用户的会话，最近的在前；没有登录用户时为 null
	 */
	public ArrayList<FirPagCount> select() {
		synchronized (helper) {
			String loginCid = ChatConfig.LOGIN_CID;
			if (loginCid == null)
				return null;
			ArrayList<FirPagCount> list = new ArrayList<FirPagCount>();
			Cursor c = helper.getReadableDatabase().query(ChatDBHelper.FIRPAG, ChatDBHelper.FIRPAG_COLUMNS,
					"logincid=?", new String[] { loginCid }, null, null, "time desc, id desc");
			while (c.moveToNext()) {
				FirPagCount f = new FirPagCount();
				f.dxclientid = c.getString(2);
				f.dxclientname = c.getString(3);
				f.dxclientavatar = c.getString(4);
				f.dxpacktype = c.getString(5);
				f.content = c.getString(6);
				f.dxextend = c.getString(7);
				f.time = c.getString(8);
				f.count = c.getString(9);
				list.add(f);
			}
			c.close();
			return list;
		}
	}

	/** 删除会话及其消息 */
	public void delete(FirPagCount count) {
		synchronized (helper) {
			String loginCid = String.valueOf(ChatConfig.LOGIN_CID);
			helper.getWritableDatabase().delete(ChatDBHelper.FIRPAG, "logincid=? and dxclientid=?",
					new String[] { loginCid, count.dxclientid });
			ChatDBClient.get(context).deleteAll(loginCid, count.dxclientid);
		}
	}

	/** 关闭数据库（下次使用时自动重新打开） */
	public void close() {
		synchronized (helper) {
			helper.close();
		}
	}

	/**
	 * 一条消息进入与 peer 的会话：更新最后一条消息；收到的消息未读数加一。
	 * name、avatar 为对方的昵称和头像，extend 为好友备注（为空时保留原有的）。
	 */
	void onMessage(String loginCid, String peer, String name, String avatar, String extend,
			ChatMessage m, boolean received) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor c = db.query(ChatDBHelper.FIRPAG, new String[] { "count", "dxextend" },
					"logincid=? and dxclientid=?", new String[] { loginCid, peer }, null, null, null);
			boolean exists = c.moveToFirst();
			int count = 0;
			String oldExtend = "";
			if (exists) {
				try {
					count = Integer.parseInt(c.getString(0));
				} catch (NumberFormatException e) {
					count = 0;
				}
				oldExtend = c.getString(1);
			}
			c.close();
			ContentValues values = new ContentValues();
			values.put("dxclientname", name);
			values.put("dxclientavatar", avatar);
			values.put("dxpacktype", m.dxpacktype);
			values.put("content", m.stanza);
			values.put("dxextend", extend == null || extend.length() == 0 ? oldExtend : extend);
			values.put("time", m.regdatetime);
			values.put("count", String.valueOf(received ? count + 1 : count));
			if (exists) {
				db.update(ChatDBHelper.FIRPAG, values, "logincid=? and dxclientid=?", new String[] { loginCid, peer });
			} else {
				values.put("logincid", loginCid);
				values.put("dxclientid", peer);
				db.insert(ChatDBHelper.FIRPAG, null, values);
			}
		}
	}

	/** 与 peer 的会话未读数清零 */
	void clearCount(String loginCid, String peer) {
		synchronized (helper) {
			ContentValues values = new ContentValues();
			values.put("count", "0");
			helper.getWritableDatabase().update(ChatDBHelper.FIRPAG, values, "logincid=? and dxclientid=?",
					new String[] { loginCid, peer });
		}
	}
}
