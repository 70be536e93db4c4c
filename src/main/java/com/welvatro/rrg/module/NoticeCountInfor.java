/*
 * Holds four notification counters read from one JSON object, each kept as a string, with JSON
 * parse errors rethrown as DataParseException. Unlike the goods classes, this one does not
 * implement Serializable.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class NoticeCountInfor extends XtomObject{
	private String replycount;//内容回复数
	private String blogaddcount;//博客评论数
	private String checkcount;//审核未通过提醒
	private String syscount;//未阅读系统消息数量
	/**
	 * A null input leaves all four counters null and skips the log call. Otherwise the parsed
	 * values are logged once all four are read.
	 */
	public NoticeCountInfor(JSONObject jsonObject) throws DataParseException {
		if(null == jsonObject){
			return;
		}
		try {
			replycount = get(jsonObject, "replycount");
			blogaddcount = get(jsonObject, "blogaddcount");
			checkcount = get(jsonObject, "checkcount");
			syscount = get(jsonObject, "syscount");
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	@Override
	public String toString() {
		return "NoticeCountInfor [replycount=" + replycount
				+ ", blogaddcount=" + blogaddcount + ", checkcount="
				+ checkcount + ", syscount=" + syscount + "]";
	}
	public String getReplycount() {
		return replycount;
	}
	public String getBlogaddcount() {
		return blogaddcount;
	}
	public String getCheckcount() {
		return checkcount;
	}
	public String getSyscount() {
		return syscount;
	}
	
}
