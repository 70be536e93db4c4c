/*
 * Holds one record read from a server JSON object: avatar, nickname, amount and time, all as
 * strings.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 提点信息
 */
public class FeeLittleInfor extends XtomObject {
	private String avatar;// 头像
	private String to_nickname;// 昵称
	private String total_fee;// 金额
	private String regdate;// 时间

	/**
	 * Null input leaves all four fields null rather than throwing.
	 */
	public FeeLittleInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				avatar = get(jsonObject, "avatar");
				to_nickname = get(jsonObject, "to_nickname");
				total_fee = get(jsonObject, "total_fee");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException becomes DataParseException, so a single bad key discards the
				// record.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "FeeLittleInfor [avatar=" + avatar
				+ ", to_nickname=" + to_nickname
				+ ", total_fee=" + total_fee
				+ ", regdate=" + regdate + "]";
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTo_nickname() {
		return to_nickname;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getRegdate() {
		return regdate;
	}

}
