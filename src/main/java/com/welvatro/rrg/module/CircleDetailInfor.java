/*
 * Holds a circle's details read from a server JSON object as strings; joinflag is the one field
 * that can be changed after parsing.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 圈子详情
 */
public class CircleDetailInfor extends XtomObject {
	private String name;// 圈子名称
	private String address;// 地址
	private String content;// 圈子介绍
	private String imgurl;// 圈子图片
	private String regdate;// 创建时间
	private String joinflag;// 是否已加入 0否 1是

	public CircleDetailInfor(JSONObject jsonObject) throws DataParseException {
		// With null input nothing is read and every field stays null.
		if (jsonObject != null) {
			try {
				name = get(jsonObject, "name");
				address = get(jsonObject, "address");
				content = get(jsonObject, "content");
				imgurl = get(jsonObject, "imgurl");
				regdate = get(jsonObject, "regdate");
				joinflag = get(jsonObject, "joinflag");
				log_i(toString());
			} catch (JSONException e) {
				// If reading any key throws, the whole object is rejected as DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "CircleDetailInfor [name=" + name
				+ ", address=" + address
				+ ", content=" + content
				+ ", imgurl=" + imgurl
				+ ", regdate=" + regdate
				+ ", joinflag=" + joinflag + "]";
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getJoinflag() {
		return joinflag;
	}

	/**
	 * Changes the join state in memory only; nothing here sends it to the server.
	 */
	public void setJoinflag(String joinflag) {
		this.joinflag = joinflag;
	}

}
