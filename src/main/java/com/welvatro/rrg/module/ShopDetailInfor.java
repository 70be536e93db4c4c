/*
 * Builds a shop's detail record from one JSON object. The constructor reads each scalar field
 * through the inherited get helper. It then parses two optional nested arrays, "imageItems" into
 * ImageContentInfor objects and "typeItems" into TypeContentInfor objects, and finally logs its
 * own toString. JSON errors are rethrown as DataParseException. Most fields are read-only, but
 * loveflag, bookflag and buytip have setters, so those three can be changed in place after
 * parsing; those changes do not appear in the log written during construction.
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
 * Implements Serializable so the parsed detail can be passed as a whole between screens instead of
 * being fetched again.
 */
public class ShopDetailInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String score;// (String)商家评分
	private String hotflag;
	private String discountflag;
	private String outflag;
	private String bookflag;
	private String role;
	private String district_name;
	private String lng;
	private String lat;
	private String imgurl;
	private String imgurlbig;
	private String address;
	private String telphone;
	private String opentime;
	private String closetime;
	private String totalmoney;
	private String discountmoney;
	private String transmoney;
	private String bookcount;
	private String goodcount;
	private String replycount;
	private String content;
	private String buytip;
	private String loveflag;
	private String monthmoney;
	private String codeurl;
	private String replyscore;
	private String mannerscore;
	private String speedscore;
	private String qualityscore;
	private String mapimgurl;
	private String client_id;
	/**
	 * Both lists stay null unless their key holds a non-null value. An empty JSON array gives an
	 * empty list, so callers must tell null apart from empty.
	 */
	private ArrayList<ImageContentInfor> imageItems;
	private ArrayList<TypeContentInfor> typeItems;

	/**
	 * The two lists are parsed independently and in a fixed order, images first, so a bad
	 * "typeItems" value fails the constructor even when the images parsed correctly.
	 */
	public ShopDetailInfor(JSONObject joe) throws DataParseException {
		// A null argument returns an object with every field null, without logging.
		if (joe == null) {
			return;
		}
		try {
			// Every scalar, including lng, lat and the money and count fields, is kept as a raw
			// string; converting it to a number is left to the caller.
			id = get(joe, "id");
			name = get(joe, "name");
			score = get(joe, "score");
			hotflag = get(joe, "hotflag");
			discountflag = get(joe, "discountflag");
			outflag = get(joe, "outflag");
			bookflag = get(joe, "bookflag");
			role = get(joe, "role");
			district_name = get(joe, "district_name");
			lng = get(joe, "lng");
			lat = get(joe, "lat");
			imgurl = get(joe, "imgurl");
			imgurlbig = get(joe, "imgurlbig");
			address = get(joe, "address");
			telphone = get(joe, "telphone");
			opentime = get(joe, "opentime");
			closetime = get(joe, "closetime");
			totalmoney = get(joe, "totalmoney");
			discountmoney = get(joe, "discountmoney");
			transmoney = get(joe, "transmoney");
			bookcount = get(joe, "bookcount");
			goodcount = get(joe, "goodcount");
			replycount = get(joe, "replycount");
			content = get(joe, "content");
			buytip = get(joe, "buytip");
			loveflag = get(joe, "loveflag");
			monthmoney = get(joe, "monthmoney");
			codeurl = get(joe, "codeurl");
			replyscore = get(joe, "replyscore");
			mannerscore = get(joe, "mannerscore");
			speedscore = get(joe, "speedscore");
			qualityscore = get(joe, "qualityscore");
			mapimgurl = get(joe, "mapimgurl");
			client_id = get(joe, "client_id");
			// JSONObject.isNull is true for both a missing key and a JSON null, and either case
			// skips building the list.
			if (!joe.isNull("imageItems")) {
				String jsonstr = joe.getString("imageItems");
				if (!isNull(jsonstr)) {
					// getJSONArray throws JSONException when the value is not an array; the catch
					// below converts it to DataParseException.
					JSONArray jsonlist = joe.getJSONArray("imageItems");
					int listlen = jsonlist.length();
					imageItems = new ArrayList<ImageContentInfor>();
					for (int i = 0; i < listlen; i++) {
						// A non-object element makes getJSONObject throw, failing the whole shop
						// rather than dropping that element.
						JSONObject object = jsonlist.getJSONObject(i);
						imageItems.add(new ImageContentInfor(object));
					}
				}
			}
			// Same steps as the image list, but for "typeItems". For example, an array of two
			// objects becomes a list of two TypeContentInfor in array order.
			if (!joe.isNull("typeItems")) {
				String jsonstr = joe.getString("typeItems");
				if (!isNull(jsonstr)) {
					JSONArray jsonlist = joe.getJSONArray("typeItems");
					int listlen = jsonlist.length();
					// Created only after both null checks pass, so getTypeItems returns null
					// whenever this code is not reached.
					typeItems = new ArrayList<TypeContentInfor>();
					for (int i = 0; i < listlen; i++) {
						JSONObject object = jsonlist.getJSONObject(i);
						typeItems.add(new TypeContentInfor(object));
					}
				}
			}
			// Runs once, after both lists are built, so the log shows the fully parsed state;
			// later setter calls are not logged.
			log_i(this.toString());
		} catch (JSONException e) {
			// Fields already assigned are discarded along with the object, because the constructor
			// throws instead of returning.
			throw new DataParseException(e);
		}
	}

	/**
	 * Prints both nested lists through their element toString methods; this is the text logged at
	 * construction.
	 */
	@Override
	public String toString() {
		return "ShopDetailInfor [id=" + id + ", name=" + name + ", score="
				+ score + ", hotflag=" + hotflag + ", discountflag="
				+ discountflag + ", outflag=" + outflag + ", bookflag="
				+ bookflag + ", role=" + role + ", district_name="
				+ district_name + ", lng=" + lng + ", lat=" + lat + ", imgurl="
				+ imgurl + ", imgurlbig=" + imgurlbig + ", address=" + address
				+ ", telphone=" + telphone + ", opentime=" + opentime
				+ ", closetime=" + closetime + ", totalmoney=" + totalmoney
				+ ", discountmoney=" + discountmoney + ", transmoney="
				+ transmoney + ", bookcount=" + bookcount + ", goodcount="
				+ goodcount + ", replycount=" + replycount + ", content="
				+ content + ", buytip=" + buytip + ", loveflag=" + loveflag
				+ ", monthmoney=" + monthmoney + ", mapimgurl=" + mapimgurl
				+ ", codeurl=" + codeurl + ", replyscore=" + replyscore
				+ ", mannerscore=" + mannerscore + ", speedscore="
				+ speedscore + ", qualityscore=" + qualityscore
				+ ", client_id=" + client_id + ", imageItems=" + imageItems
				+ ", typeItems=" + typeItems + "]";
	}

	/**
	 * Overwrites the parsed loveflag in place, so later reads through getLoveflag see the new
	 * value instead of the server's value.
	 */
	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}

	/**
	 * Like setLoveflag, this lets the held object track a change to bookflag without parsing the
	 * JSON again.
	 */
	public void setBookflag(String bookflag) {
		this.bookflag = bookflag;
	}

	public String getId() {
		return id;
	}

	public String getReplyscore() {
		return replyscore;
	}

	public String getMapimgurl() {
		return mapimgurl;
	}

	public String getCodeurl() {
		return codeurl;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getHotflag() {
		return hotflag;
	}

	public String getDiscountflag() {
		return discountflag;
	}

	public String getOutflag() {
		return outflag;
	}

	public String getBookflag() {
		return bookflag;
	}

	/**
	 * Replaces the parsed buytip text; nothing else in the object depends on it.
	 */
	public void setBuytip(String buytip) {
		this.buytip = buytip;
	}

	public String getRole() {
		return role;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getMannerscore() {
		return mannerscore;
	}

	public String getSpeedscore() {
		return speedscore;
	}

	public String getQualityscore() {
		return qualityscore;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getAddress() {
		return address;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getOpentime() {
		return opentime;
	}

	public String getClosetime() {
		return closetime;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public String getDiscountmoney() {
		return discountmoney;
	}

	public String getTransmoney() {
		return transmoney;
	}

	public String getBookcount() {
		return bookcount;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getContent() {
		return content;
	}

	public String getBuytip() {
		return buytip;
	}

	public String getLoveflag() {
		return loveflag;
	}

	public String getMonthmoney() {
		return monthmoney;
	}

	/**
	 * Can return null; see the imageItems field.
	 */
	public ArrayList<ImageContentInfor> getImageItems() {
		return imageItems;
	}

	/**
	 * Can return null when "typeItems" was missing or JSON null.
	 */
	public ArrayList<TypeContentInfor> getTypeItems() {
		return typeItems;
	}

}
