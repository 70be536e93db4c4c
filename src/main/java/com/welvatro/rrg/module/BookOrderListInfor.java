/*
 * Parses one row of a booking list from a JSONObject into fourteen text fields. The fields are
 * read with the inherited get and exposed only through getters, with no setters, so the object
 * does not change after construction. A null input leaves every field null and skips logging. A
 * JSONException from any key is rethrown as DataParseException.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 预约列表
 */
public class BookOrderListInfor extends XtomObject {
	private String id;
	private String shop_id;
	private String client_id;
	private String book_score;
	private String mobile;
	private String shop_name;
	private String book_id;
	private String book_name;
	private String count;
	private String number;
	private String bookcount;
	private String tradetype;
	private String regdate;
	private String waittime;

	/**
	 * The null check sits outside the try, so only the key reads can fail. A null argument reads
	 * nothing and therefore throws nothing.
	 */
	public BookOrderListInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				shop_id = get(jsonObject, "shop_id");
				client_id = get(jsonObject, "client_id");
				book_score = get(jsonObject, "book_score");
				mobile = get(jsonObject, "mobile");
				shop_name = get(jsonObject, "shop_name");
				book_id = get(jsonObject, "book_id");
				book_name = get(jsonObject, "book_name");
				count = get(jsonObject, "count");
				number = get(jsonObject, "number");
				bookcount = get(jsonObject, "bookcount");
				tradetype = get(jsonObject, "tradetype");
				regdate = get(jsonObject, "regdate");
				waittime = get(jsonObject, "waittime");

				// Called only after all fourteen fields are set, so the toString text given to
				// log_i reflects the full record.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// Lists fields in declaration order. Counts and times come out as the raw strings
		// received, with no parsing.
		return "BookOrderListInfor [id=" + id + ", shop_id=" + shop_id
				+ ", client_id=" + client_id + ", book_score=" + book_score
				+ ", mobile=" + mobile + ", shop_name=" + shop_name
				+ ", book_id=" + book_id + ", book_name=" + book_name
				+ ", count=" + count + ", number=" + number + ", bookcount="
				+ bookcount + ", tradetype=" + tradetype + ", regdate="
				+ regdate + ", waittime=" + waittime + "]";
	}

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getBook_score() {
		return book_score;
	}

	public String getWaittime() {
		return waittime;
	}

	public String getMobile() {
		return mobile;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getBook_id() {
		return book_id;
	}

	public String getBook_name() {
		return book_name;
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

	public String getTradetype() {
		return tradetype;
	}

	public String getRegdate() {
		return regdate;
	}

}
