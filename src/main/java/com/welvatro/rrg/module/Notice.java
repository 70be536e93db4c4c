/*
 * Holds one user notice read from a server JSON object; looktype and keytype stay as the server's
 * text codes and are not interpreted here.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户通知
 */
public class Notice extends XtomObject {
	private String avatar;// 头像
	private String nickname;// 昵称
	private String content;// 通知内容
	private String looktype;// 处理状态 1、2、5待处理 3已同意 4已拒绝
	private String keytype;// 通知类型
	private String keyid;// 关联ID
	private String regdate;// 时间

	public Notice(JSONObject jsonObject) throws DataParseException {
		// Null input leaves all seven fields null.
		if (jsonObject != null) {
			try {
				avatar = get(jsonObject, "avatar");
				nickname = get(jsonObject, "nickname");
				content = get(jsonObject, "content");
				looktype = get(jsonObject, "looktype");
				keytype = get(jsonObject, "keytype");
				keyid = get(jsonObject, "keyid");
				regdate = get(jsonObject, "regdate");
				// Logged only after every key is read, so a failure partway throws before anything
				// is logged.
				log_i(toString());
			} catch (JSONException e) {
				// If reading any key throws, the whole notice is rejected as DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Notice [avatar=" + avatar
				+ ", nickname=" + nickname
				+ ", content=" + content
				+ ", looktype=" + looktype
				+ ", keytype=" + keytype
				+ ", keyid=" + keyid
				+ ", regdate=" + regdate + "]";
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getLooktype() {
		return looktype;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getRegdate() {
		return regdate;
	}

}
