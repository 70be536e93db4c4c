/*
 * Turns one JSON object describing a single purchased item of an order into a read-only value
 * object. The constructor copies each scalar field from the object by its key through the
 * inherited get helper. It then builds imageItems from the nested "imageItems" array, one
 * ImageContentInfor per element. Finally it passes its own toString text to the inherited log_i.
 * Any JSONException raised along the way is rethrown as DataParseException, so a caller has only
 * one checked failure type to handle.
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
 * Implements Serializable so an instance can be passed as a whole, for example as a Serializable
 * extra, without re-parsing the JSON.
 */
public class OrderGoodListInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String order_id;
	private String goods_id;
	private String name;
	private String price;
	private String oldprice;
	private String imgurl;
	private String imgurlbig;
	private String reason;
	private String regdate;
	private String replyflag;
	private String replytype;
	private String replydate;
	private String returntype;
	private String returndate;
	private String disposedate;
	private String transdate;
	private String comfirmdate;
	private String appealtype;
	private String buycount;
	private String marque;
	private String refusereason;
	private String trade_no;
	private String content;
	private String imgurl0;
	private String imgurl0big;
	private String imgurl1;
	private String imgurl1big;
	private String imgurl2;
	private String imgurl2big;
	private String imgurl3;
	private String imgurl3big;
	private String consignee;
	private String phone;
	private String address;
	private String entityflag;
	/**
	 * Stays null unless the JSON carries a non-null "imageItems" value; an empty JSON array gives
	 * an empty list, not null.
	 */
	private ArrayList<ImageContentInfor> imageItems;

	/**
	 * Each scalar field is read once here. No setters exist, so the values cannot change after
	 * construction.
	 */
	public OrderGoodListInfor(JSONObject joe) throws DataParseException {
		// A null argument gives an object whose fields are all null, including imageItems; nothing
		// is logged and no exception is thrown.
		if (joe == null) {
			return;
		}
		try {
			// Every field except imageItems is stored as a String exactly as get returns it;
			// numbers and dates are not converted here.
			id = get(joe, "id");
			order_id = get(joe, "order_id");
			goods_id = get(joe, "goods_id");
			name = get(joe, "name");
			price = get(joe, "price");
			oldprice = get(joe, "oldprice");
			imgurl = get(joe, "imgurl");
			imgurlbig = get(joe, "imgurlbig");
			reason = get(joe, "reason");
			regdate = get(joe, "regdate");
			replyflag = get(joe, "replyflag");
			replytype = get(joe, "replytype");
			replydate = get(joe, "replydate");
			returntype = get(joe, "returntype");
			returndate = get(joe, "returndate");
			disposedate = get(joe, "disposedate");
			transdate = get(joe, "transdate");
			comfirmdate = get(joe, "comfirmdate");
			appealtype = get(joe, "appealtype");
			buycount = get(joe, "buycount");
			marque = get(joe, "marque");
			refusereason = get(joe, "refusereason");
			trade_no = get(joe, "trade_no");
			content = get(joe, "content");
			imgurl0 = get(joe, "imgurl0");
			imgurl0big = get(joe, "imgurl0big");
			imgurl1 = get(joe, "imgurl1");
			imgurl1big = get(joe, "imgurl1big");
			imgurl2 = get(joe, "imgurl2");
			imgurl2big = get(joe, "imgurl2big");
			imgurl3 = get(joe, "imgurl3");
			imgurl3big = get(joe, "imgurl3big");
			consignee = get(joe, "consignee");
			phone = get(joe, "phone");
			address = get(joe, "address");
			entityflag = get(joe, "entityflag");

			// JSONObject.isNull is true both for a missing key and for an explicit JSON null, so
			// either case leaves imageItems null.
			if (!joe.isNull("imageItems")) {
				String jsonstr = joe.getString("imageItems");
				// A second check on the string form of the value, made with the inherited isNull;
				// if it reports null, imageItems stays null.
				if (!isNull(jsonstr)) {
					// getJSONArray throws JSONException if the value is not an array, and the
					// catch below turns that into DataParseException. For example, a three-element
					// array yields a list of three ImageContentInfor objects in array order.
					JSONArray jsonlist = joe.getJSONArray("imageItems");
					int listlen = jsonlist.length();
					// The list is created only after both checks pass, which is why getImageItems
					// can return null rather than an empty list.
					imageItems = new ArrayList<ImageContentInfor>();
					for (int i = 0; i < listlen; i++) {
						// getJSONObject throws JSONException if any element is not an object, so
						// one bad element fails the whole item instead of being skipped.
						JSONObject object = jsonlist.getJSONObject(i);
						imageItems.add(new ImageContentInfor(object));
					}
				}
			}
			// Runs last so the logged text shows every parsed field and the finished image list.
			log_i(this.toString());
		} catch (JSONException e) {
			// Wraps the JSON error so callers only see DataParseException. Fields assigned before
			// the failure are lost, because the constructor never returns the object.
			throw new DataParseException(e);
		}
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * This is the text the constructor logs. It includes the nested list, so each
	 * ImageContentInfor appears through its own toString.
	 */
	@Override
	public String toString() {
		return "OrderGoodListInfor [id=" + id + ", order_id=" + order_id
				+ ", goods_id=" + goods_id + ", name=" + name + ", price="
				+ price + ", oldprice=" + oldprice + ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig + ", reason=" + reason
				+ ", regdate=" + regdate + ", replyflag=" + replyflag
				+ ", replytype=" + replytype + ", replydate=" + replydate
				+ ", returntype=" + returntype + ", returndate=" + returndate
				+ ", disposedate=" + disposedate + ", transdate=" + transdate
				+ ", comfirmdate=" + comfirmdate + ", appealtype=" + appealtype
				+ ", content=" + content + ", buycount=" + buycount
				+ ", marque=" + marque + ", refusereason=" + refusereason
				+ ", trade_no=" + trade_no + ", imgurl0=" + imgurl0
				+ ", imgurl0big=" + imgurl0big + ", imgurl1=" + imgurl1
				+ ", imgurl1big=" + imgurl1big + ", imgurl2=" + imgurl2
				+ ", imgurl2big=" + imgurl2big + ", imgurl3=" + imgurl3
				+ ", imgurl3big=" + imgurl3big + ", consignee=" + consignee
				+ ", phone=" + phone + ", address=" + address
				+ ", entityflag=" + entityflag + ", imageItems=" + imageItems
				+ "]";
	}

	public String getEntityflag() {
		return entityflag;
	}

	public String getId() {
		return id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getRefusereason() {
		return refusereason;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getReturndate() {
		return returndate;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public String getPrice() {
		return price;
	}

	public String getBuycount() {
		return buycount;
	}

	/**
	 * May return null (see the imageItems field), so callers must null-check before iterating.
	 */
	public ArrayList<ImageContentInfor> getImageItems() {
		return imageItems;
	}

	public String getMarque() {
		return marque;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getReason() {
		return reason;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getReplyflag() {
		return replyflag;
	}

	public String getReplytype() {
		return replytype;
	}

	public String getReplydate() {
		return replydate;
	}

	public String getReturntype() {
		return returntype;
	}

	public String getTeturndate() {
		return returndate;
	}

	public String getDisposedate() {
		return disposedate;
	}

	public String getTransdate() {
		return transdate;
	}

	public String getComfirmdate() {
		return comfirmdate;
	}

	public String getAppealtype() {
		return appealtype;
	}

	public String getImgurl0() {
		return imgurl0;
	}

	public String getImgurl0big() {
		return imgurl0big;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getImgurl1big() {
		return imgurl1big;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public String getImgurl2big() {
		return imgurl2big;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public String getImgurl3big() {
		return imgurl3big;
	}

}
