// The project's own replacement of the unavailable framework's chat history helper, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 一个私聊会话的消息读取：新消息、更早的一页、状态更新、清未读。回调在UI线程，每页按时间先后。
 */
public class ChatMessageHelper {
	private static final int PAGE_SIZE = 20;

	private Context context;
	private String loginCid;
	private String toClientId;
	private HelperListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;// 已读过第一页
	private long newest = -1;// 已读的最大行号
	private long oldest = Long.MAX_VALUE;// 已读的最小行号

	private ChatMessageHelper(Context context, String loginCid, String toClientId) {
		this.context = context.getApplicationContext();
		this.loginCid = loginCid;
		this.toClientId = toClientId;
	}

	/**
	 * 登录用户 loginCid 与 toClientId 的私聊（每个会话界面一个）
	 */
	public static ChatMessageHelper getSINInstance(Context context, String loginCid, String toClientId) {
		return new ChatMessageHelper(context, loginCid, toClientId);
	}

	public void setHelperListener(HelperListener listener) {
		this.listener = listener;
	}

	/** 消息状态有变（如发送结果），交给 onUpdate */
	public void updateMessage(final ChatMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onUpdate(message);
			}
		});
	}

	/** 第一次为最近的一页，之后为上次以来的新消息，交给 onNewMessages */
	public void getNewMessages() {
		final ArrayList<ChatMessage> messages = select(started ? newest : -1, 0);
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onNewMessages(messages);
			}
		});
	}

	/** 更早的一页，交给 onNextPage；没有更早的为 null */
	public void getNextPage() {
		ArrayList<ChatMessage> page = null;
		if (oldest != Long.MAX_VALUE) {
			page = select(-1, oldest);
			if (page.isEmpty())
				page = null;
		}
		final ArrayList<ChatMessage> messages = page;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onNextPage(messages);
			}
		});
	}

	/** 会话未读数清零 */
	public void clearcount() {
		if (loginCid != null)
			FirPagDBClient.get(context).clearCount(loginCid, toClientId);
	}

	private ArrayList<ChatMessage> select(long after, long before) {
		if (loginCid == null)
			return new ArrayList<ChatMessage>();
		ArrayList<ChatMessage> list = ChatDBClient.get(context).select(loginCid, toClientId, after, before,
				PAGE_SIZE);
		for (ChatMessage m : list) {
			newest = Math.max(newest, m.id);
			oldest = Math.min(oldest, m.id);
		}
		return list;
	}

	public interface HelperListener {
		public void onUpdate(ChatMessage message);

		public void onNewMessages(ArrayList<ChatMessage> messages);

		public void onNextPage(ArrayList<ChatMessage> messages);
	}
}
