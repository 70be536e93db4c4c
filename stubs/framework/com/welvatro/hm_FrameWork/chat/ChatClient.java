// The project's own replacement of the unavailable framework's chat sender, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

import android.content.Context;

/**
 * 发送私聊消息（"siliao"）。消息先存入本地库（发送中）并通知刷新，再经 HemaChat 发出，
 * 结果存库后回调 ChatSendListener。
 */
public class ChatClient {
	private String toClientId;
	private String myNickname;
	private String myAvatar;
	private ChatSendListener listener;
	private Context context;

	/**
	 * @param chatType "1" 私聊
	 */
	public ChatClient(String toClientId, String chatType, String myNickname, String myAvatar,
			ChatSendListener listener, Context context) {
		this.toClientId = toClientId;
		this.myNickname = myNickname;
		this.myAvatar = myAvatar;
		this.listener = listener;
		this.context = context.getApplicationContext();
	}

	/** 文字 */
	public void sendText_siliao(String text, String toId, String toAvatar, String toNickname, String tonickname,
			String toFriendnickname) {
		send(text, "1", "", toId, toAvatar, toNickname, toFriendnickname);
	}

	/** 图片：stanza 为图片地址，bigImage 为大图地址 */
	public void sendImage_siliao(String stanza, String bigImage, String duration, String toId, String toAvatar,
			String toNickname, String tonickname, String toFriendnickname) {
		send(stanza, "2", bigImage, toId, toAvatar, toNickname, toFriendnickname);
	}

	/** 语音：stanza 为语音地址，duration 为秒数 */
	public void sendVoice_siliao(String stanza, String bigImage, String duration, String toId, String toAvatar,
			String toNickname, String tonickname, String toFriendnickname) {
		send(stanza, "3", duration, toId, toAvatar, toNickname, toFriendnickname);
	}

	/** 视频：stanza 为视频地址，duration 为秒数 */
	public void sendVedio_siliao(String stanza, String bigImage, String duration, String toId, String toAvatar,
			String toNickname, String tonickname, String toFriendnickname) {
		send(stanza, "4", duration, toId, toAvatar, toNickname, toFriendnickname);
	}

	/** 重发（发送失败的消息） */
	public void sendMsg(ChatMessage message) {
		message.issend = "2";
		String loginCid = ChatConfig.LOGIN_CID;
		if (loginCid != null)
			ChatDBClient.get(context).updateSend(loginCid, message);
		HemaChat.getInstance(context).send(message, listener);
	}

	private void send(String stanza, String packtype, String detail, String toId, String toAvatar,
			String toNickname, String toFriendnickname) {
		if (toId == null)
			toId = toClientId;
		String loginCid = ChatConfig.LOGIN_CID;
		ChatMessage message = ChatMessage.create(stanza, loginCid == null ? "" : loginCid, toId, packtype,
				myNickname, myAvatar, detail, toFriendnickname);
		if (loginCid != null) {
			ChatDBClient.get(context).insert(loginCid, toId, message);
			FirPagDBClient.get(context).onMessage(loginCid, toId, toNickname, toAvatar, toFriendnickname, message,
					false);
			ChatFresh.fresh();
		}
		HemaChat.getInstance(context).send(message, listener);
	}
}
