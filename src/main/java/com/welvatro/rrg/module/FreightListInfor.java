/*
 * Holds the freight terms of one merchant for one recipient district: the same four count and
 * money values as the per-shop setting, plus the district name and id, all as strings. It can be
 * read from server JSON or built directly from values already held. It has no setters, so each
 * instance keeps the values it was built with.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 运费信息
 * 
 * 
 */
public class FreightListInfor extends XtomObject {

	private String id;
	private String merchant_id;
	private String startcount;
	private String startmoney;
	private String percount;
	private String permoney;
	private String district_name;
	private String district_id;

	/**
	 * The merchant id is read from "merchant_id". A null object leaves every field null, and any
	 * JSONException becomes DataParseException.
	 */
	public FreightListInfor(JSONObject jsonObject) throws DataParseException {
		super();
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				merchant_id = get(jsonObject, "merchant_id");
				startcount = get(jsonObject, "startcount");
				startmoney = get(jsonObject, "startmoney");
				percount = get(jsonObject, "percount");
				permoney = get(jsonObject, "permoney");
				district_name = get(jsonObject, "district_name");
				district_id = get(jsonObject, "district_id");
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Takes values in the same order as the fields and stores them unchanged; unlike the JSON
	 * constructor, it does no parsing or logging.
	 */
	public FreightListInfor(String id, String merchant_id, String startcount,
			String startmoney, String percount, String permoney,
			String district_name, String district_id) {
		super();
		this.id = id;
		this.merchant_id = merchant_id;// 保存商铺id
		this.startcount = startcount;// 商铺首件数量
		this.startmoney = startmoney;// 商铺首件数量运费
		this.percount = percount;// 商铺超过首件后每件数量
		this.permoney = permoney;// 商铺超过首件后每件运费
		this.district_name = district_name;// 收货人区域名称
		this.district_id = district_id;// 收货人区域id
	}

	@Override
	public String toString() {
		return "FreightListInfor [id=" + id + ", merchant_id=" + merchant_id
				+ ", startcount=" + startcount + ", startmoney=" + startmoney
				+ ", percount=" + percount + ", permoney=" + permoney
				+ ", district_name=" + district_name + ", district_id="
				+ district_id + "]";
	}

	public String getId() {
		return id;
	}

	public String getMerchant_id() {
		return merchant_id;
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

	public String getDistrict_name() {
		return district_name;
	}

	public String getDistrict_id() {
		return district_id;
	}

}
