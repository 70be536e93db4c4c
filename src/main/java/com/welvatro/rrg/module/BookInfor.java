/*
 * Parses a booking record from a JSONObject. Nine text fields are read with the inherited get,
 * then an optional shopItems array becomes a list of ShopDetailInfor objects. A null input leaves
 * everything null and logs nothing, and a JSONException is rethrown as DataParseException.
 */
package com.welvatro.rrg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 预约
 */
public class BookInfor extends XtomObject {
	private String id;
	private String count;
	private String number;
	private String bookcount;
	private String precount;
	private String nextcount;
	private String regdate;
	private String waittime;
	private String booktype;

	/**
	 * Stays null unless shopItems holds a usable array; an empty array gives an empty list.
	 */
	private ArrayList<ShopDetailInfor> shopItems;

	public BookInfor(JSONObject jsonObject) throws DataParseException {
		try {
			if (jsonObject != null) {
				id = get(jsonObject, "id");
				count = get(jsonObject, "count");
				number = get(jsonObject, "number");
				bookcount = get(jsonObject, "bookcount");
				precount = get(jsonObject, "precount");
				nextcount = get(jsonObject, "nextcount");
				regdate = get(jsonObject, "regdate");
				waittime = get(jsonObject, "waittime");
				booktype = get(jsonObject, "booktype");

				JSONArray jsonList;
				int size;

				// The array is read only when the key exists, is not JSON null, and isNull returns
				// false for its string form. A non-array value makes getJSONArray throw, and the
				// parse fails as DataParseException.
				if (!jsonObject.isNull("shopItems")
						&& !isNull(jsonObject.getString("shopItems"))) {
					jsonList = jsonObject.getJSONArray("shopItems");
					size = jsonList.length();
					shopItems = new ArrayList<ShopDetailInfor>();
					for (int i = 0; i < size; i++) {
						// Each element must be a JSON object; elements keep their array order.
						shopItems.add(new ShopDetailInfor(jsonList
								.getJSONObject(i)));
					}
				}

				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "BookInfor [id=" + id + ", count=" + count + ", number="
				+ number + ", bookcount=" + bookcount + ", precount="
				+ precount + ", nextcount=" + nextcount + ", regdate="
				+ regdate + ", waittime=" + waittime + ", booktype=" + booktype
				+ ", shopItems=" + shopItems + "]";
	}

	public String getId() {
		return id;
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

	public String getPrecount() {
		return precount;
	}

	public String getNextcount() {
		return nextcount;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getWaittime() {
		return waittime;
	}

	public String getBooktype() {
		return booktype;
	}

	/**
	 * Returns the internal list itself, which may be null.
	 */
	public ArrayList<ShopDetailInfor> getShopItems() {
		return shopItems;
	}

}
