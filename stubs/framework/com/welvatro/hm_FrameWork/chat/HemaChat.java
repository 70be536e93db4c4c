// The project's own replacement of the unavailable framework's chat connection, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import xtom.frame.util.XtomLogger;

/**
 * 聊天连接（XMPP）。用户登录（含自动登录）后 login 以其 client id 登录聊天服务器：
 * 账号即 client id@服务器地址，密码同 client id，第一次登录时账号不存在就先在服务器上注册。
 * 收到的消息存入本地库、更新会话列表，然后通知 ChatFresh 的监听者和 ChatNoticeListener。
 * 登录后有界面要聊天时（ChatFresh 加入监听、发消息）断了就重新连上。
 * release（退出登录时）断开连接，清掉登录的账号（ChatConfig.LOGIN_CID）并收起新消息的通知，再聊天要重新 login。
 * 连接、发送在一个后台线程上依次进行。
 */
public class HemaChat {
	private static final String TAG = "HemaChat";
	/** 本机的资源名（同一账号在几台手机上同时在线时各不相同，互不顶替） */
	private static final String RESOURCE = "android-" + UUID.randomUUID().toString().substring(0, 8);
	private static HemaChat instance;
	private static Context appContext;
	private static String loginCid;
	private static String host;
	private static int port;
	private static final ArrayList<ChatNoticeListener> noticeListeners = new ArrayList<ChatNoticeListener>();

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());
	private XMPPConnection connection;

	private HemaChat() {
	}

	public static synchronized HemaChat getInstance(Context context) {
		appContext = context.getApplicationContext();
		if (instance == null)
			instance = new HemaChat();
		return instance;
	}

	/**
	 * 以 cid 登录聊天服务器 ip:port（INIT 的 sys_chat_ip、sys_chat_port），并设置 ChatConfig.LOGIN_CID
	 */
	public void login(String cid, String ip, String port) {
		synchronized (HemaChat.class) {
			ChatConfig.LOGIN_CID = cid;
			loginCid = cid;
			host = ip;
			try {
				HemaChat.port = Integer.parseInt(port);
			} catch (NumberFormatException e) {
				HemaChat.port = 5222;
			}
		}
		execute(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		});
	}

	/** 断开聊天连接，结束该账号的聊天（登录的账号、通知栏的新消息提示） */
	public void release() {
		synchronized (HemaChat.class) {
			if (instance == this)
				instance = null;
			ChatConfig.LOGIN_CID = null;
			loginCid = null;
		}
		((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		execute(new Runnable() {
			@Override
			public void run() {
				disconnect();
			}
		});
		executor.shutdown();
	}

	/** 有界面在听聊天时保持在线 */
	static void keepOnline() {
		if (appContext == null || loginCid == null)
			return;
		final HemaChat chat = getInstance(appContext);
		chat.execute(new Runnable() {
			@Override
			public void run() {
				chat.connect();
			}
		});
	}

	/** 收到新消息时的通知（如通知栏提示） */
	public static void addChatNoticeListener(ChatNoticeListener listener) {
		synchronized (noticeListeners) {
			if (!noticeListeners.contains(listener))
				noticeListeners.add(listener);
		}
	}

	public static void removeChatNoticeListener(ChatNoticeListener listener) {
		synchronized (noticeListeners) {
			noticeListeners.remove(listener);
		}
	}

	/** 发出一条已存库的消息，结果存库后回调 listener（UI线程） */
	void send(final ChatMessage message, final ChatSendListener listener) {
		boolean queued = execute(new Runnable() {
			@Override
			public void run() {
				int result;
				String cid;
				synchronized (HemaChat.class) {
					cid = loginCid;
				}
				if (cid == null || !cid.equals(message.fromjid)) {
					result = 0;
				} else if (!connect()) {
					result = 1;
				} else {
					try {
						connection.sendPacket(message.toPacket(connection.getServiceName()));
						result = 2;
					} catch (Exception e) {
						XtomLogger.w(TAG, "send: " + e);
						result = 3;
					}
				}
				done(message, listener, result);
			}
		});
		if (!queued)
			done(message, listener, 1);
	}

	private void done(final ChatMessage message, final ChatSendListener listener, final int result) {
		message.issend = result == 2 ? "1" : "0";
		if (message.fromjid.length() > 0)
			ChatDBClient.get(appContext).updateSend(message.fromjid, message);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				switch (result) {
				case 0:
					listener.noStart(message);
					break;
				case 1:
					listener.noConnect(message);
					break;
				case 2:
					listener.sucess(message);
					break;
				default:
					listener.failed(message);
					break;
				}
			}
		});
	}

	private boolean execute(Runnable task) {
		try {
			executor.execute(task);
			return true;
		} catch (RejectedExecutionException e) {
			return false;
		}
	}

	/** 连上并登录（后台线程），已登录同一账号时直接返回 true */
	private boolean connect() {
		String cid, h;
		int p;
		synchronized (HemaChat.class) {
			cid = loginCid;
			h = host;
			p = port;
		}
		if (cid == null || h == null)
			return false;
		if (connection != null && connection.isConnected() && connection.isAuthenticated()
				&& connection.getUser() != null && connection.getUser().startsWith(cid + "@"))
			return true;
		disconnect();
		ConnectionConfiguration config = new ConnectionConfiguration(h, p);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection c = null;
		try {
			c = open(config, cid);
			try {
				c.login(cid, cid, RESOURCE);
			} catch (XMPPException e) {
				// 第一次登录：服务器上还没有这个账号，注册后再登录
				c.disconnect();
				c = open(config, cid);
				c.getAccountManager().createAccount(cid, cid);
				c.login(cid, cid, RESOURCE);
			}
			connection = c;
			XtomLogger.i(TAG, "login " + c.getUser());
			return true;
		} catch (Exception e) {
			XtomLogger.w(TAG, "connect " + h + ":" + p + ": " + e);
			if (c != null)
				c.disconnect();
			return false;
		}
	}

	/** 新连接，先挂上收消息的监听（登录后服务器会立即送来离线消息） */
	private XMPPConnection open(ConnectionConfiguration config, final String cid) throws XMPPException {
		XMPPConnection c = new XMPPConnection(config);
		c.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				receive(cid, (Message) packet);
			}
		}, new PacketTypeFilter(Message.class));
		c.connect();
		return c;
	}

	private void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/** 收到消息（Smack 的线程）：存库、更新会话、通知 */
	private void receive(String cid, final Message packet) {
		if (packet.getBody() == null || packet.getType() == Message.Type.error)
			return;
		ChatMessage message = ChatMessage.from(packet, cid);
		if (!ChatDBClient.get(appContext).insert(cid, message.fromjid, message))
			return;
		FirPagDBClient.get(appContext).onMessage(cid, message.fromjid, message.dxnickname, message.dxavatar, null,
				message, true);
		ChatFresh.fresh();
		handler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<ChatNoticeListener> copy;
				synchronized (noticeListeners) {
					copy = new ArrayList<ChatNoticeListener>(noticeListeners);
				}
				for (ChatNoticeListener listener : copy)
					listener.sendNotice(packet);
			}
		});
	}

	/** 新消息提示 */
	public interface ChatNoticeListener {
		public void sendNotice(Message message);
	}
}
