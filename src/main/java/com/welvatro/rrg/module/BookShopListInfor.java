/*
 * Parses a short booking summary for a shop from a JSONObject into five text fields, with getters
 * and no setters. A null input leaves all fields null, and a JSONException while reading is
 * rethrown as DataParseException.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class BookShopListInfor extends XtomObject {
	private String id;
	private String shop_id;
	private String count;
	private String number;
	private String bookcount;

	public BookShopListInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				shop_id = get(jsonObject, "shop_id");
				count = get(jsonObject, "count");
				number = get(jsonObject, "number");
				bookcount = get(jsonObject, "bookcount");
				// Reached only after all five reads succeed, so toString shows a complete record.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "BookShopListInfor [id=" + id + ", shop_id=" + shop_id
				+ ", count=" + count + ", number=" + number + ", bookcount="
				+ bookcount + "]";
	}

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getCount() {
		return count;
	}

	public String getNumber() {
		return number;
	}

	public String getBookcount() {
		return bookcount;
	}

}
