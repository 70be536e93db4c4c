// The project's own replacement of the unavailable framework's chat refresh notice, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;

/**
 * 聊天数据有变（收到或发出消息并已存入本地库）时通知界面刷新。回调在UI线程。
 * 有界面在听时保持聊天在线（断开过就重新连上）。
 */
public class ChatFresh {
	private static final ArrayList<ChatFreshListener> listeners = new ArrayList<ChatFreshListener>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 加入监听（已在的不重复加） */
	public static void addChatFreshListener(ChatFreshListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
		HemaChat.keepOnline();
	}

	public static void removeChatFreshListener(ChatFreshListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** 通知所有监听者（任何线程可调用） */
	static void fresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<ChatFreshListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<ChatFreshListener>(listeners);
				}
				for (ChatFreshListener listener : copy)
					listener.chatFresh();
			}
		});
	}

	public interface ChatFreshListener {
		public void chatFresh();
	}
}
