/*
 * Holds a bank's id and name read from a server JSON object, and is Serializable.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 银行信息
 */
public class Bank extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 数据ID
	private String name;// 银行名称

	public Bank(JSONObject jsonObject) throws DataParseException {
		// Null input leaves both fields null instead of throwing; a JSONException while reading
		// becomes DataParseException.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Bank [id=" + id
				+ ", name=" + name + "]";
	}

	public String getName() {
		return name;
	}

}
