// The project's own replacement of the unavailable framework's chat message, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 一条聊天消息。stanza 为消息正文（文字，或图片/语音/视频的地址，或商品"图###名###价###id"），
 * 其余 dx* 为消息附带的属性。fromjid、tojid 为双方的 client id。
 * dxextend 为好友备注，只存本地，不随消息发出。
 */
public class ChatMessage {
	/** 随消息发出的属性名 */
	static final String[] PROPERTIES = { "dxpacktype", "dxpackid", "dxnickname", "dxavatar", "dxdetail",
			"dxgroupid", "dxgroupname", "dxclientname", "dxclientavatar", "regdatetime" };

	long id;// 本地库中的行号
	String stanza;
	String fromjid;
	String tojid;
	String dxpacktype;
	String dxpackid;
	String dxnickname;
	String dxavatar;
	String dxdetail;
	String dxextend;
	String dxgroupid;
	String dxgroupname;
	String regdatetime;
	String issend;// 1 已发送，2 发送中，其他 失败
	private boolean voicePlaying;
	private boolean timeVisiable;

	ChatMessage() {
	}

	/** 本人发出的新消息（发送中） */
	static ChatMessage create(String stanza, String fromjid, String tojid, String packtype, String nickname,
			String avatar, String detail, String extend) {
		ChatMessage m = new ChatMessage();
		m.stanza = stanza;
		m.fromjid = fromjid;
		m.tojid = tojid;
		m.dxpacktype = packtype;
		m.dxpackid = UUID.randomUUID().toString();
		m.dxnickname = nickname;
		m.dxavatar = avatar;
		m.dxdetail = detail;
		m.dxextend = extend;
		m.dxgroupid = "0";
		m.dxgroupname = "";
		m.regdatetime = now();
		m.issend = "2";
		return m;
	}

	/** 收到的消息 */
	static ChatMessage from(Message message, String loginCid) {
		ChatMessage m = new ChatMessage();
		m.stanza = message.getBody();
		m.fromjid = StringUtils.parseName(message.getFrom());
		m.tojid = loginCid;
		m.dxpacktype = property(message, "dxpacktype", "1");
		m.dxpackid = property(message, "dxpackid", message.getPacketID());
		m.dxnickname = property(message, "dxnickname", m.fromjid);
		m.dxavatar = property(message, "dxavatar", "");
		m.dxdetail = property(message, "dxdetail", "");
		m.dxextend = "";
		m.dxgroupid = property(message, "dxgroupid", "0");
		m.dxgroupname = property(message, "dxgroupname", "");
		m.regdatetime = property(message, "regdatetime", now());
		m.issend = "1";
		return m;
	}

	/** 发往 host 上 tojid 的消息报文 */
	Message toPacket(String host) {
		Message message = new Message(tojid + "@" + host, Message.Type.chat);
		message.setPacketID(dxpackid);
		message.setBody(stanza);
		String[] values = { dxpacktype, dxpackid, dxnickname, dxavatar, dxdetail, dxgroupid, dxgroupname,
				dxnickname, dxavatar, regdatetime };
		for (int i = 0; i < PROPERTIES.length; i++)
			message.setProperty(PROPERTIES[i], values[i] == null ? "" : values[i]);
		return message;
	}

	private static String property(Message message, String name, String def) {
		Object value = message.getProperty(name);
		if (value == null || "".equals(value.toString()))
			return def == null ? "" : def;
		return value.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	public String getStanza() {
		return stanza;
	}

	public String getFromjid() {
		return fromjid;
	}

	public String getTojid() {
		return tojid;
	}

	public String getdxpacktype() {
		return dxpacktype;
	}

	public String getdxpackid() {
		return dxpackid;
	}

	public String getdxnickname() {
		return dxnickname;
	}

	public String getdxavatar() {
		return dxavatar;
	}

	public String getdxdetail() {
		return dxdetail;
	}

	public String getdxextend() {
		return dxextend;
	}

	public String getdxgroupid() {
		return dxgroupid;
	}

	public String getdxgroupname() {
		return dxgroupname;
	}

	public String getRegdatedatetime() {
		return regdatetime;
	}

	public String getIssend() {
		return issend;
	}

	/** 重发前设置当前的好友备注 */
	public void setMyextend(String extend) {
		this.dxextend = extend;
	}

	public boolean isVoicePlaying() {
		return voicePlaying;
	}

	public void setVoicePlaying(boolean voicePlaying) {
		this.voicePlaying = voicePlaying;
	}

	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}
}
