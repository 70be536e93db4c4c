/*
 * Parses one order from a JSON object: its scalar fields first, then the nested "mapItems" array,
 * with each element becoming an OrderGoodListInfor. Each of those in turn parses its own image
 * list, so one constructor call builds a three-level tree of order, items and images. JSON errors
 * at this level are rethrown as DataParseException. A DataParseException thrown by a nested item
 * constructor is not caught here and passes straight out to the caller.
 */
package com.welvatro.rrg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderListInfor extends XtomObject{
	private String id;
	private String shop_name;
	private String trade_no;
	private String out_trade_no;
	private String total_fee;
	private String regdate;
	private String paydate;
	private String consignee;
	private String phone;
	private String address;
	private String tradetype;
	private String mapcount;
	private String entityflag;
	private String paytype;
	private String salecode;
	private String shop_id;
	private String transmoney;
	private String transno;
	private String transcompany;
	/**
	 * Null when the JSON has no usable "mapItems" value; otherwise holds one entry per array
	 * element, in array order.
	 */
	private ArrayList<OrderGoodListInfor> mapItems;

	/**
	 * A null argument leaves every field null and returns without logging.
	 */
	public OrderListInfor(JSONObject joe) throws DataParseException {
		if (joe == null) {
			return;
		}
		try {
			id = get(joe, "id");
			shop_name = get(joe, "shop_name");
			trade_no = get(joe, "trade_no");
			out_trade_no = get(joe, "out_trade_no");
			// The JSON key is "totalmoney" but the value is stored in total_fee and exposed
			// through getTotal_fee. Renaming either side would break that mapping.
			total_fee = get(joe, "totalmoney");
			regdate = get(joe, "regdate");
			paydate = get(joe, "paydate");			
			consignee = get(joe, "consignee");
			phone = get(joe, "phone");
			address = get(joe, "address");
			tradetype = get(joe, "tradetype");
			mapcount = get(joe, "mapcount");
			entityflag = get(joe, "entityflag");
			paytype = get(joe, "paytype");
			salecode = get(joe, "salecode");
			shop_id = get(joe, "shop_id");
			transmoney = get(joe, "transmoney");
			transno = get(joe, "transno");
			transcompany = get(joe, "transcompany");
			
			// A missing key and an explicit JSON null both skip the list, leaving mapItems null.
			if (!joe.isNull("mapItems")) {
				String jsonstr = joe.getString("mapItems");
				if (!isNull(jsonstr)) {
					// Throws JSONException if the value is not an array; the catch below converts
					// it.
					JSONArray jsonlist = joe.getJSONArray("mapItems");
					int listlen = jsonlist.length();
					mapItems = new ArrayList<OrderGoodListInfor>();
					for (int i = 0; i < listlen; i++) {
						JSONObject object = jsonlist.getJSONObject(i);
						// Each item is parsed fully, images included, before the next one starts.
						// If any item fails, the whole order fails.
						mapItems.add(new OrderGoodListInfor(object));
					}
				}
			}
			// Placed after the nested parse so the log text includes every item's own toString
			// output.
			log_i(this.toString());
		} catch (JSONException e) {
			// Only JSONException is wrapped here. DataParseException coming from the item
			// constructors is already the declared type and propagates unchanged.
			throw new DataParseException(e);
		}
	}
	@Override
	public String toString() {
		return "OrderListInfor [id=" + id + ", shop_id=" + shop_id + ", shop_name=" + shop_name
				+ ", transmoney=" + transmoney+ ", transno=" + transno+ ", transcompany=" + transcompany
				+ ", trade_no=" + trade_no + ", out_trade_no=" + out_trade_no
				+ ", total_fee=" + total_fee + ", regdate=" + regdate
				+ ", paydate=" + paydate + ", consignee="
				+ consignee + ", phone=" + phone + ", address=" + address
				+ ", entityflag=" + entityflag + ", mapcount=" + mapcount
				+ ", tradetype=" + tradetype  
				+ ", paytype=" + paytype + ", salecode=" + salecode + ", mapItems=" + mapItems + "]";
	}

	public String getSalecode() {
		return salecode;
	}
	public String getId() {
		return id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_id() {
		return shop_id;
	}
	public String getTransmoney() {
		return transmoney;
	}
	public String getTransno() {
		return transno;
	}
	public String getTranscompany() {
		return transcompany;
	}
	public String getEntityflag() {
		return entityflag;
	}
	public String getTrade_no() {
		return trade_no;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getPaydate() {
		return paydate;
	}

	public String getConsignee() {
		return consignee;
	}
	public String getPaytype() {
		return paytype;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getMapcount() {
		return mapcount;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getTradetype() {
		return tradetype;
	}

	/**
	 * Can return null; an order whose "mapItems" array is empty returns an empty list instead.
	 */
	public ArrayList<OrderGoodListInfor> getMapItems() {
		return mapItems;
	}
}
