/*
 * Carries the signed order string read from a server JSON reply.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 支付宝交易信息
 */
public class AlipayTrade extends XtomObject {
	private String alipaysign;// 签名后的完整订单串

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		// A null object leaves alipaysign null; a JSONException becomes DataParseException.
		if (jsonObject != null) {
			try {
				alipaysign = get(jsonObject, "alipaysign");
				// Logged after parsing so the line shows the value read.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "AlipayTrade [alipaysign=" + alipaysign + "]";
	}

	public String getAlipaysign() {
		return alipaysign;
	}

}
