/*
 * Holds one key/value attribute of a goods item. The constructor fills it from a JSONObject, and
 * the getters only read it. A null object leaves every field null, and a JSONException while
 * reading is rethrown as DataParseException.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 商品多属性值
 */
public class AttrItems extends XtomObject {
	private String id;
	private String keyname;
	private String keyvalue;
	private String goods_id;

	public AttrItems(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keyname = get(jsonObject, "keyname");
				keyvalue = get(jsonObject, "keyvalue");
				goods_id = get(jsonObject, "goods_id");
				// Runs only after all four fields are set, so the toString text passed to log_i
				// shows the parsed values.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "AttrItems [id=" + id + ", keyname=" + keyname + ", keyvalue="
				+ keyvalue + ", goods_id=" + goods_id + "]";
	}

	public String getId() {
		return id;
	}

	public String getKeyname() {
		return keyname;
	}

	public String getKeyvalue() {
		return keyvalue;
	}

	public String getGoods_id() {
		return goods_id;
	}

}
