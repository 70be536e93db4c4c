/*
 * Parses one entry of a goods-list JSON response into a lighter product record than the detail
 * view. It keeps the product scalars, a single totalscore in place of per-aspect averages, a
 * love_id and an optional attrItems list. The constructor copies the scalars as strings through
 * the inherited get helper and builds the attribute array entry by entry, rethrowing any
 * JSONException as DataParseException. The object also carries one local flag, isCheck, which the
 * JSON never sets and which only setCheck changes.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodsListInfor extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//商品id
	private String shop_id;//店铺id
	private String type_id;//所属商品分类
	private String type_name;//分类名字
	private String name;//商品名字
	private String tagname;//商品标签集合
	private String brief;//商品描述
	private String content;//详细标准
	private String price;//商品价格
	private String oldprice;//商品原价
	private String paycount;//总购买数量
	private String remaincount;//总剩余数量 -1为无限制
	private String recflag;//推荐标志
	private String transflag;//支持物流
	private String discountflag;//优惠购买标志
	private String outflag;//是否外部转向
	private String oldflag;//二手标志
	private String loveflag;// 0 未爱心提交 1 已爱心提交
	private String regdate;//注册时间
	private String imgurl;//顶部图片的小图
	private String imgurlbig;//顶部图片的大图
	private String replycount;//评论量
	private String totalscore;//总分
	private String lng;//经度
	private String lat;//纬度
	private String love_id;//用户对商品的爱心记录id
	private String saleflag;//发布状态标志 1 上架出售中 0 下架
	private ArrayList<AttrItems> attrItems;
	/**
	 * Pure client-side state: it starts false, is never read from JSON and is left out of
	 * toString. Being a non-transient field, it is still written out when the object is
	 * serialized.
	 */
	private boolean isCheck = false;
	/**
	 * A null input returns early with every string and the list left null and isCheck false.
	 * Unlike the detail class, this constructor does not log what it parsed.
	 */
	public GoodsListInfor(JSONObject jsonObject) throws DataParseException {
		if(null == jsonObject){
			return;
		}
		try {
			id = get(jsonObject, "id");
			shop_id = get(jsonObject, "shop_id");
			type_id = get(jsonObject, "type_id");
			type_name = get(jsonObject, "type_name");
			name = get(jsonObject, "name");
			tagname = get(jsonObject, "tagname");
			brief = get(jsonObject, "brief");
			content = get(jsonObject, "content");
			price = get(jsonObject, "price");
			oldprice = get(jsonObject, "oldprice");
			paycount = get(jsonObject, "paycount");
			remaincount = get(jsonObject, "remaincount");
			recflag = get(jsonObject, "recflag");
			transflag = get(jsonObject, "transflag");
			discountflag = get(jsonObject, "discountflag");
			outflag = get(jsonObject, "outflag");
			oldflag = get(jsonObject, "oldflag");
			loveflag = get(jsonObject, "loveflag");
			regdate = get(jsonObject, "regdate");
			imgurl = get(jsonObject, "imgurl");
			imgurlbig = get(jsonObject, "imgurlbig");
			replycount = get(jsonObject, "replycount");
			totalscore = get(jsonObject, "totalscore");
			lng = get(jsonObject, "lng");
			lat = get(jsonObject, "lat");
			love_id = get(jsonObject, "love_id");
			saleflag = get(jsonObject, "saleflag");
			// The same double guard as the detail class. It is the only nested array read here,
			// because this type has no image list.
			if(!jsonObject.isNull("attrItems") && !isNull(jsonObject.getString("attrItems"))){
				JSONArray jsonList = jsonObject.getJSONArray("attrItems");
				int size = jsonList.length();
				attrItems = new ArrayList<AttrItems>();
				for (int i = 0; i < size; i++) {
					// One element that is not a JSON object, or that AttrItems rejects, fails the
					// whole entry rather than being skipped.
					attrItems.add(new AttrItems(jsonList.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			// Wraps the JSONException so that a bad list entry reaches the caller as
			// DataParseException.
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		// Leaves out isCheck, so two entries that differ only in selection print the same.
		return "GoodsListInfor [id=" + id + ", shop_id=" + shop_id
				+ ", type_id=" + type_id + ", type_name=" + type_name
				+ ", name=" + name + ", tagname=" + tagname + ", brief="
				+ brief + ", content=" + content + ", price=" + price
				+ ", oldprice=" + oldprice + ", paycount=" + paycount
				+ ", remaincount=" + remaincount + ", recflag=" + recflag
				+ ", transflag=" + transflag + ", discountflag="
				+ discountflag + ", outflag=" + outflag + ", oldflag="
				+ oldflag + ", loveflag=" + loveflag + ", regdate=" + regdate
				+ ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
				+ ", replycount=" + replycount + ", totalscore=" + totalscore
				+ ", lng=" + lng + ", lat=" + lat + ", love_id=" + love_id
				+ ", saleflag=" + saleflag + ", attrItems=" + attrItems + "]";
	}

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getType_id() {
		return type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public String getName() {
		return name;
	}

	public String getTagname() {
		return tagname;
	}

	public String getBrief() {
		return brief;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getPaycount() {
		return paycount;
	}

	public String getRemaincount() {
		return remaincount;
	}

	public String getRecflag() {
		return recflag;
	}

	public String getTransflag() {
		return transflag;
	}

	public String getDiscountflag() {
		return discountflag;
	}

	public String getOutflag() {
		return outflag;
	}

	public String getOldflag() {
		return oldflag;
	}

	public String getLoveflag() {
		return loveflag;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getTotalscore() {
		return totalscore;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getLove_id() {
		return love_id;
	}

	public String getSaleflag() {
		return saleflag;
	}

	/**
	 * Returns the live internal list, which is null when the JSON had no usable attrItems value.
	 */
	public ArrayList<AttrItems> getAttrItems() {
		return attrItems;
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * Only the local flag changes; no parsed field is touched.
	 */
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	
}
