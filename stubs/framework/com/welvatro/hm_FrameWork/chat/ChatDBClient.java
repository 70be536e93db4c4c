// The project's own replacement of the unavailable framework's chat message store, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;
import java.util.Collections;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 聊天消息的本地存储
 */
public class ChatDBClient {
	private static ChatDBClient client;
	private ChatDBHelper helper;

	private ChatDBClient(Context context) {
		helper = ChatDBHelper.get(context);
	}

	public static synchronized ChatDBClient get(Context context) {
		if (client == null || client.helper != ChatDBHelper.get(context))
			client = new ChatDBClient(context);
		return client;
	}

	/**
	 * 存入一条消息（属于登录用户 loginCid 与对方 peer 的会话）；同一 dxpackid 已有时不再存，返回 false
	 */
	boolean insert(String loginCid, String peer, ChatMessage m) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor c = db.query(ChatDBHelper.MESSAGE, new String[] { "id" }, "logincid=? and dxpackid=?",
					new String[] { loginCid, m.dxpackid }, null, null, null);
			boolean exists = c.moveToFirst();
			c.close();
			if (exists)
				return false;
			ContentValues values = new ContentValues();
			String[] v = { loginCid, peer, m.stanza, m.fromjid, m.tojid, m.dxpacktype, m.dxpackid, m.dxnickname,
					m.dxavatar, m.dxdetail, m.dxextend, m.dxgroupid, m.dxgroupname, m.regdatetime, m.issend };
			for (int i = 0; i < v.length; i++)
				values.put(ChatDBHelper.MESSAGE_COLUMNS[i + 1], v[i]);
			m.id = db.insert(ChatDBHelper.MESSAGE, null, values);
			return true;
		}
	}

	/** 保存发送状态和好友备注 */
	void updateSend(String loginCid, ChatMessage m) {
		synchronized (helper) {
			ContentValues values = new ContentValues();
			values.put("issend", m.issend);
			values.put("dxextend", m.dxextend);
			helper.getWritableDatabase().update(ChatDBHelper.MESSAGE, values, "logincid=? and dxpackid=?",
					new String[] { loginCid, m.dxpackid });
		}
	}

	/** 删除一条消息 */
	public void delete(ChatMessage message) {
		synchronized (helper) {
			helper.getWritableDatabase().delete(ChatDBHelper.MESSAGE, "logincid=? and dxpackid=?",
					new String[] { String.valueOf(ChatConfig.LOGIN_CID), message.dxpackid });
		}
	}

	/** 删除与 peer 的全部消息 */
	void deleteAll(String loginCid, String peer) {
		synchronized (helper) {
			helper.getWritableDatabase().delete(ChatDBHelper.MESSAGE, "logincid=? and peerid=?",
					new String[] { loginCid, peer });
		}
	}

	/**
	 * 与 peer 的消息，按时间先后：行号大于 after 的全部（after 为负时取最新的 limit 条），
	 * 或行号小于 before 的最近 limit 条（before 为正时）
	 */
	ArrayList<ChatMessage> select(String loginCid, String peer, long after, long before, int limit) {
		synchronized (helper) {
			String where = "logincid=? and peerid=?";
			String[] args;
			String order = "id desc";
			String lim = String.valueOf(limit);
			if (before > 0) {
				where += " and id<?";
				args = new String[] { loginCid, peer, String.valueOf(before) };
			} else if (after >= 0) {
				where += " and id>?";
				args = new String[] { loginCid, peer, String.valueOf(after) };
				lim = null;
			} else {
				args = new String[] { loginCid, peer };
			}
			ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
			Cursor c = helper.getReadableDatabase().query(ChatDBHelper.MESSAGE, ChatDBHelper.MESSAGE_COLUMNS, where,
					args, null, null, order, lim);
			while (c.moveToNext()) {
				ChatMessage m = new ChatMessage();
				m.id = c.getLong(0);
				m.stanza = c.getString(3);
				m.fromjid = c.getString(4);
				m.tojid = c.getString(5);
				m.dxpacktype = c.getString(6);
				m.dxpackid = c.getString(7);
				m.dxnickname = c.getString(8);
				m.dxavatar = c.getString(9);
				m.dxdetail = c.getString(10);
				m.dxextend = c.getString(11);
				m.dxgroupid = c.getString(12);
				m.dxgroupname = c.getString(13);
				m.regdatetime = c.getString(14);
				m.issend = c.getString(15);
				list.add(m);
			}
			c.close();
			Collections.reverse(list);
			return list;
		}
	}
}
