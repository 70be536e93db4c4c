// The project's own replacement of the unavailable framework's conversation row, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

/**
 * 会话列表的一行：对方、最后一条消息和未读数
 */
public class FirPagCount {
	String dxclientid;
	String dxclientname;
	String dxclientavatar;
	String dxpacktype;
	String content;
	String dxextend;
	String time;
	String count;

	FirPagCount() {
	}

	/** 对方的 client id */
	public String getdxclientid() {
		return dxclientid;
	}

	public String getdxclientname() {
		return dxclientname;
	}

	public String getdxclientavatar() {
		return dxclientavatar;
	}

	/** 最后一条消息的类型 */
	public String getdxpacktype() {
		return dxpacktype;
	}

	/** 最后一条消息的正文 */
	public String getcontent() {
		return content;
	}

	/** 好友备注 */
	public String getdxextend() {
		return dxextend;
	}

	/** 最后一条消息的时间 yyyy-MM-dd HH:mm:ss */
	public String gettime() {
		return time;
	}

	/** 未读数（十进制字符串） */
	public String getcount() {
		return count;
	}
}
