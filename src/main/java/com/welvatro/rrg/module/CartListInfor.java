/*
 * Holds one shop's group within the shopping cart: the shop's identity, its money totals as
 * strings, and a list of CartGoodInfor items. The JSON constructor reads the shop fields and then,
 * when a usable cartItems array is present, builds one CartGoodInfor per element in array order. A
 * failure in any item aborts the whole shop. A checked flag, held only in memory, records
 * selection of the shop as a whole.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 购物车商铺列表
 * 
 * 
 */
public class CartListInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String merchant_id;
	private String merchant_name;
	private String merchant_address;
	private String client_id;
	private String shop_imgurl;
	private String shop_totalmoney;
	private String shop_discountmoney;
	private String shop_transmoney;
	/**
	 * Stays null when the JSON has no usable cartItems value; otherwise it holds one entry per
	 * array element, in array order.
	 */
	private ArrayList<CartGoodInfor> cartItems;
	private boolean isChecked = false;
	private String oldbuycount;

	/**
	 * Stores the passed list itself rather than a copy, so later changes to that list show through
	 * getCartItems.
	 */
	public CartListInfor(String merchant_id, String merchant_name,
			String merchant_address, String client_id, String shop_imgurl,
			String shop_totalmoney, String shop_discountmoney,
			String shop_transmoney, ArrayList<CartGoodInfor> goods) {
		super();
		this.merchant_id = merchant_id;
		this.merchant_name = merchant_name;
		this.merchant_address = merchant_address;
		this.client_id = client_id;
		this.shop_imgurl = shop_imgurl;
		this.shop_totalmoney = shop_totalmoney;
		this.shop_discountmoney = shop_discountmoney;
		this.shop_transmoney = shop_transmoney;
		this.cartItems = goods;
	}

	/**
	 * With a null object nothing is read or logged and every field stays null.
	 */
	public CartListInfor(JSONObject jsonObject) throws DataParseException {
		super();
		try {
			if (jsonObject != null) {
				// The shop id and name come from "shop_id" and "shop_name" even though the fields
				// and getters say merchant; the address key keeps the merchant prefix.
				merchant_id = get(jsonObject, "shop_id");
				merchant_name = get(jsonObject, "shop_name");
				merchant_address = get(jsonObject, "merchant_address");
				client_id = get(jsonObject, "client_id");
				shop_imgurl = get(jsonObject, "shop_imgurl");
				shop_totalmoney = get(jsonObject, "shop_totalmoney");
				shop_discountmoney = get(jsonObject, "shop_discountmoney");
				shop_transmoney = get(jsonObject, "shop_transmoney");
				// Both tests must pass before the value is treated as an array: the key must be
				// present and non-null in the JSON, and the inherited isNull test on its string
				// form must also fail.
				boolean result = !jsonObject.isNull("cartItems")
						&& !isNull(jsonObject.getString("cartItems"));
				if (result) {
					JSONArray jsonList = jsonObject.getJSONArray("cartItems");
					int size;
					size = jsonList.length();
					// A present but empty array gives an empty list rather than null.
					cartItems = new ArrayList<CartGoodInfor>();
					for (int i = 0; i < size; i++) {
						// Each element must be a JSON object; otherwise getJSONObject throws a
						// JSONException, which the catch below turns into DataParseException.
						cartItems.add(new CartGoodInfor(jsonList
								.getJSONObject(i)));
					}
				}
				log_i(this.toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}

	}

	@Override
	public String toString() {
		return "CartListInfor [merchant_id=" + merchant_id
				+ ", merchant_name=" + merchant_name + ", merchant_address="
				+ merchant_address + ", client_id=" + client_id
				+ ", shop_imgurl=" + shop_imgurl + ", shop_totalmoney="
				+ shop_totalmoney + ", shop_discountmoney="
				+ shop_discountmoney + ", shop_transmoney=" + shop_transmoney
				+ ", cartItems=" + cartItems + ", isChecked=" + isChecked
				+ ", oldbuycount=" + oldbuycount + "]";
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getMerchant_address() {
		return merchant_address;
	}

	public ArrayList<CartGoodInfor> getCartItems() {
		return cartItems;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getShop_imgurl() {
		return shop_imgurl;
	}

	public String getShop_totalmoney() {
		return shop_totalmoney;
	}

	public String getShop_discountmoney() {
		return shop_discountmoney;
	}

	public String getShop_transmoney() {
		return shop_transmoney;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public String getOldbuycount() {
		return oldbuycount;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Replaces the whole item list with the one given, which may be null.
	 */
	public void setBlog_array(ArrayList<CartGoodInfor> blog_array) {
		this.cartItems = blog_array;
	}

}
