/*
 * Carries the seven string values the server returns to start an app payment, each read from the
 * JSON key of the same name. The "package" value is stored in package1. The object is read-only
 * after parsing, and the values are kept exactly as received.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 微信交易信息
 */
public class WeiXinTrade extends XtomObject {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String package1;// JSON键为package(Java关键字)
	private String noncestr;
	/**
	 * Kept as the JSON string, not converted to a number.
	 */
	private String timestamp;
	private String sign;

	/**
	 * Keys are read in order, and the first failing read aborts construction with
	 * DataParseException, so no partly filled trade object is ever returned. A null object yields
	 * all-null fields.
	 */
	public WeiXinTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				appid = get(jsonObject, "appid");
				partnerid = get(jsonObject, "partnerid");
				prepayid = get(jsonObject, "prepayid");
				package1 = get(jsonObject, "package");
				noncestr = get(jsonObject, "noncestr");
				timestamp = get(jsonObject, "timestamp");
				sign = get(jsonObject, "sign");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "WeiXinTrade [appid=" + appid
				+ ", partnerid=" + partnerid
				+ ", prepayid=" + prepayid
				+ ", package1=" + package1
				+ ", noncestr=" + noncestr
				+ ", timestamp=" + timestamp
				+ ", sign=" + sign + "]";
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackage1() {
		return package1;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

}
