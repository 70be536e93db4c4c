/*
 * Keeps the transaction number the server returns for a payment, read from the "tn" key. A null
 * object leaves it null, and a JSON failure surfaces as DataParseException.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 银联交易信息
 */
public class UnionTrade extends XtomObject {
	private String tn;// 交易流水号

	public UnionTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				tn = get(jsonObject, "tn");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "UnionTrade [tn=" + tn + "]";
	}

	public String getTn() {
		return tn;
	}

}
