/*
 * Holds one points-exchange record read from a server JSON object: the goods, its score, the date,
 * and the recipient's name, address and phone, all as raw strings. Unlike the cart classes it is
 * not Serializable and has no setters, so fields are set only in the constructor.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 积分兑换的商品
 * 
 * 
 */
public class ExchangeDetailInfor extends XtomObject {
	private String id;
	private String goods_id;
	private String name;
	private String score;
	private String regdate;
	private String linkname;
	private String address;
	private String telphone;

	/**
	 * A null object leaves every field null. A JSONException from any read is rethrown as
	 * DataParseException, and the parsed record is logged.
	 */
	public ExchangeDetailInfor(JSONObject jsonObject) throws DataParseException {
		super();
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				goods_id = get(jsonObject, "goods_id");
				name = get(jsonObject, "name");
				score = get(jsonObject, "score");
				regdate = get(jsonObject, "regdate");
				linkname = get(jsonObject, "linkname");
				address = get(jsonObject, "address");
				telphone = get(jsonObject, "telphone");
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ExchangeDetailInfor [id=" + id + ", goods_id=" + goods_id
				+ ", name=" + name + ", score=" + score + ", regdate="
				+ regdate + ", linkname=" + linkname + ", address=" + address
				+ ", telphone=" + telphone + "]";
	}

	public String getId() {
		return id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getLinkname() {
		return linkname;
	}

	public String getAddress() {
		return address;
	}

	public String getTelphone() {
		return telphone;
	}

}
