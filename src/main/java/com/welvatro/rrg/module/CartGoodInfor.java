/*
 * Holds one shopping-cart line item, built either from values already in hand or from a server
 * JSON object whose keys are copied into fields and then logged. Every value except the quantity
 * is kept as a raw string. A checked flag that is never read from JSON tracks selection in memory.
 * CartListInfor builds these in bulk while it walks a shop's cartItems array.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 购物车商品
 * 
 * 
 */
public class CartGoodInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String client_id;
	private String keyid;
	private String name;
	private String price;
	private int buycount;
	private String content;
	private String imgurl;
	private String payflag;
	private String regdate;
	private String remaincount;
	/**
	 * Local selection state only: it starts false, appears in toString, and changes solely through
	 * setChecked.
	 */
	private boolean isChecked = false;
	private String transflag;
	private String discountflag;
	private String outflag;

	/**
	 * Builds an item from values already in hand; id is not a parameter, so it stays null, and
	 * isChecked keeps its false default.
	 */
	public CartGoodInfor(String client_id, String keyid, String name,
			String price, int buycount, String content, String imgurl,
			String payflag, String regdate, String remaincount,
			String transflag, String discountflag, String outflag) {
		super();
		this.client_id = client_id;
		this.keyid = keyid;
		this.name = name;
		this.price = price;
		this.buycount = buycount;
		this.content = content;
		this.imgurl = imgurl;
		this.payflag = payflag;
		this.regdate = regdate;
		this.remaincount = remaincount;
		this.transflag = transflag;
		this.discountflag = discountflag;
		this.outflag = outflag;
	}

	/**
	 * A null object is accepted and gives an item whose strings are all null and whose buycount is
	 * 0, with nothing logged.
	 */
	public CartGoodInfor(JSONObject jsonObject) throws DataParseException {
		super();
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				// The key "goods_id" is stored as keyid, so the JSON key and the getter name
				// differ.
				keyid = get(jsonObject, "goods_id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				// The quantity is the only field read through getInt, so it is held as an int that
				// setBuycount can later change.
				buycount = getInt(jsonObject, "buycount");
				content = get(jsonObject, "content");
				imgurl = get(jsonObject, "imgurl");
				payflag = get(jsonObject, "payflag");
				regdate = get(jsonObject, "regdate");
				remaincount = get(jsonObject, "remaincount");
				transflag = get(jsonObject, "transflag");
				discountflag = get(jsonObject, "discountflag");
				outflag = get(jsonObject, "outflag");
				log_i(this.toString());
			} catch (JSONException e) {
				// Any JSONException from the reads is rethrown wrapped in DataParseException, so
				// callers handle one exception type.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "CartGoodInfor [id=" + id + ", client_id=" + client_id
				+ ", keyid=" + keyid + ", name=" + name + ", price=" + price
				+ ", buycount=" + buycount + ", content=" + content
				+ ", imgurl=" + imgurl + ", payflag=" + payflag + ", regdate="
				+ regdate + ", remaincount=" + remaincount + ", isChecked="
				+ isChecked + ", transflag=" + transflag + ", discountflag="
				+ discountflag + ", outflag=" + outflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getRemaincount() {
		return remaincount;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getOutflag() {
		return outflag;
	}

	public String getTransflag() {
		return transflag;
	}

	public String getDiscountflag() {
		return discountflag;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getBuycount() {
		return buycount;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPayflag() {
		return payflag;
	}

	public String getRegdate() {
		return regdate;
	}

	/**
	 * Changes only the stored quantity; price and every other parsed field stay as they were.
	 */
	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
