/*
 * Holds one account detail entry read from a server JSON object, with every value, the amount and
 * type included, kept as the server's text.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 账户明细
 */
public class Cash extends XtomObject {
	private String id;// 数据ID
	private String keytype;// 类型 1、3为收入
	private String name;// 名称
	private String total_fee;// 金额
	private String regdate;// 时间

	public Cash(JSONObject jsonObject) throws DataParseException {
		// A null object gives an entry whose fields are all null.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keytype = get(jsonObject, "keytype");
				name = get(jsonObject, "name");
				total_fee = get(jsonObject, "total_fee");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				// A JSONException while reading any key is rethrown as DataParseException, so one
				// bad field rejects the whole entry.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Cash [id=" + id
				+ ", keytype=" + keytype
				+ ", name=" + name
				+ ", total_fee=" + total_fee
				+ ", regdate=" + regdate + "]";
	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getName() {
		return name;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getRegdate() {
		return regdate;
	}

}
