/*
 * Holds one freight setting for a shop, read from server JSON: a first-count and first-money pair
 * and a per-count and per-money pair, all kept as raw strings. It has no setters once built and,
 * like the other models, logs itself after parsing.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 运费配置
 * 
 * 
 */
public class FreightItemInfor extends XtomObject {

	private String id;
	private String shop_id;
	private String startcount;
	private String startmoney;
	private String percount;
	private String permoney;

	/**
	 * A null object leaves every field null; any JSONException from the reads is rethrown as
	 * DataParseException.
	 */
	public FreightItemInfor(JSONObject jsonObject) throws DataParseException {
		super();
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				shop_id = get(jsonObject, "shop_id");
				startcount = get(jsonObject, "startcount");
				startmoney = get(jsonObject, "startmoney");
				percount = get(jsonObject, "percount");
				permoney = get(jsonObject, "permoney");
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "FreightItemInfor [id=" + id + ", shop_id=" + shop_id
				+ ", startcount=" + startcount + ", startmoney=" + startmoney
				+ ", percount=" + percount + ", permoney=" + permoney + "]";
	}

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getStartcount() {
		return startcount;
	}

	public String getStartmoney() {
		return startmoney;
	}

	public String getPercount() {
		return percount;
	}

	public String getPermoney() {
		return permoney;
	}

}
