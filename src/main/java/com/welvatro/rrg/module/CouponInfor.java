/*
 * Holds one coupon as read from a server JSON object: its amount, name, validity dates, minimum
 * spend and three status flags, all kept as raw strings. The only constructor takes JSON, copies
 * each key into the field of the same name and logs the result. gainflag is the one value that can
 * be changed afterward.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 优惠券信息
 * 
 * 
 */
public class CouponInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String shop_id;
	private String money;
	private String name;
	private String startdate;
	private String enddate;
	private String minmoney;
	private String regdate;
	private String history_id;
	private String gainflag;
	private String useflag;
	private String validflag;

	/**
	 * A null object is accepted and gives a coupon with every field null; a JSONException from any
	 * read becomes DataParseException.
	 */
	public CouponInfor(JSONObject jsonObject) throws DataParseException {
		super();
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				shop_id = get(jsonObject, "shop_id");
				money = get(jsonObject, "money");
				name = get(jsonObject, "name");
				startdate = get(jsonObject, "startdate");
				enddate = get(jsonObject, "enddate");
				minmoney = get(jsonObject, "minmoney");
				regdate = get(jsonObject, "regdate");
				history_id = get(jsonObject, "history_id");
				// The three flags are stored exactly as the server sends them; no value is checked
				// or converted here.
				gainflag = get(jsonObject, "gainflag");
				useflag = get(jsonObject, "useflag");
				validflag = get(jsonObject, "validflag");
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "CouponInfor [id=" + id + ", shop_id=" + shop_id + ", money="
				+ money + ", name=" + name + ", startdate=" + startdate
				+ ", enddate=" + enddate + ", minmoney=" + minmoney
				+ ", regdate=" + regdate + ", history_id=" + history_id
				+ ", gainflag=" + gainflag + ", useflag=" + useflag
				+ ", validflag=" + validflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getUseflag() {
		return useflag;
	}

	public String getValidflag() {
		return validflag;
	}

	public String getGainflag() {
		return gainflag;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getMinmoney() {
		return minmoney;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getHistory_id() {
		return history_id;
	}

	/**
	 * Changes only this in-memory gain flag; nothing is sent anywhere, and the other two flags
	 * stay as parsed.
	 */
	public void setGainflag(String gainflag) {
		this.gainflag = gainflag;
	}

}
