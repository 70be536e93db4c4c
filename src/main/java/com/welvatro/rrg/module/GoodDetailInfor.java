/*
 * Turns one goods-detail JSON object into a product record together with its shop's data, rating
 * averages and two nested lists, one of AttrItems and one of ImageContentInfor entries. The
 * constructor does all the work: it copies each scalar as a string through the inherited get
 * helper, then builds each nested array entry by entry, and finally logs the result. Any
 * JSONException raised on the way is rethrown as DataParseException, so callers handle one failure
 * type. After construction only loveflag and saleflag have setters; everything else is read
 * through getters.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodDetailInfor extends XtomObject implements Serializable{
	/**
	 * Fixing the ID at 1L stops Java from computing one from the class shape. Serialized copies
	 * therefore stay readable only while field changes remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//商品id
	private String shop_id;//店铺id
	private String client_id;//发布用户id
	private String type_id;//所属商品分类
	private String type_name;//分类名字
	private String type_namepath;//分类树路径
	private String tagname;//商品标签集合
	private String name;//商品名字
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
	private String replycount;//评价量
	private String replyscore;//评价分数
	private String mannerscore;//服务态度平均分
	private String speedscore;//发货速度平均分
	private String qualityscore;//商品质量平均分
	private String lng;//经度
	private String lat;//纬度
	private String saleflag;//发布状态标志 1 上架出售中 0 下架
	private String shop_name;//店铺名字
	private String shop_totalmoney;//店铺配送
	private String shop_discountmoney;//优惠额度
	private String shop_imgurl;//店铺logo小图
	private String shop_imgurlbig;//店铺logo大图
	private String shop_score;//店铺评分
	private String shop_telphone;//客服电话
	private String shop_address;//店铺地址
	private String shop_lng;//店铺经度
	private String shop_lat;//店铺纬度
	private String shop_buytip;//购买提示
	private String shop_replycount;//评价量
	private String shop_replyscore;//评价分数
	private String shop_mannerscore;//服务态度平均分
	private String shop_speedscore;//发货速度平均分
	private String shop_qualityscore;//商品质量平均分
	private String shop_transmoney;//物流费用，每件
	/**
	 * Stays null unless the JSON holds an attrItems value that passes the guard in the
	 * constructor. Callers must tell "absent" (null) apart from "present but empty".
	 */
	private ArrayList<AttrItems> attrItems;
	/**
	 * Filled by the same guarded pattern as attrItems but checked independently, so one list can
	 * be null while the other is filled.
	 */
	private ArrayList<ImageContentInfor> imageItems;
	/**
	 * The input is read but never kept; every value is copied into fields during this call.
	 */
	public GoodDetailInfor(JSONObject jsonObject) throws DataParseException {
		// A null input returns at once. Every field keeps its Java default of null, nothing is
		// logged and no exception is thrown.
		if(null == jsonObject){
			return;
		}
		try {
			// Prices, counts, flags, scores and coordinates are all stored as strings. Any
			// arithmetic or comparison needs the caller to parse them first.
			id = get(jsonObject, "id");
			shop_id = get(jsonObject, "shop_id");
			client_id = get(jsonObject, "client_id");
			type_id = get(jsonObject, "type_id");
			type_name = get(jsonObject, "type_name");
			type_namepath = get(jsonObject, "type_namepath");
			tagname = get(jsonObject, "tagname");
			name = get(jsonObject, "name");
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
			replyscore = get(jsonObject, "replyscore");
			mannerscore = get(jsonObject, "mannerscore");
			speedscore = get(jsonObject, "speedscore");
			qualityscore = get(jsonObject, "qualityscore");
			lng = get(jsonObject, "lng");
			lat = get(jsonObject, "lat");
			saleflag = get(jsonObject, "saleflag");
			shop_name = get(jsonObject, "shop_name");
			shop_totalmoney = get(jsonObject, "shop_totalmoney");
			shop_discountmoney = get(jsonObject, "shop_discountmoney");
			shop_imgurl = get(jsonObject, "shop_imgurl");
			shop_imgurlbig = get(jsonObject, "shop_imgurlbig");
			shop_score = get(jsonObject, "shop_score");
			shop_telphone = get(jsonObject, "shop_telphone");
			shop_address = get(jsonObject, "shop_address");
			shop_lng = get(jsonObject, "shop_lng");
			shop_lat = get(jsonObject, "shop_lat");
			shop_buytip = get(jsonObject, "shop_buytip");
			shop_replycount = get(jsonObject, "shop_replycount");
			shop_replyscore = get(jsonObject, "shop_replyscore");
			shop_mannerscore = get(jsonObject, "shop_mannerscore");
			shop_speedscore = get(jsonObject, "shop_speedscore");
			shop_qualityscore = get(jsonObject, "shop_qualityscore");
			shop_transmoney = get(jsonObject, "shop_transmoney");
			// JSONObject.isNull is true when the key is missing or holds JSON null. The inherited
			// isNull then checks the string form of the value before getJSONArray is tried.
			if(!jsonObject.isNull("attrItems") && !isNull(jsonObject.getString("attrItems"))){
				// getJSONArray throws JSONException if the value is not an array. That exception
				// becomes a DataParseException below.
				JSONArray jsonList = jsonObject.getJSONArray("attrItems");
				int size = jsonList.length();
				// The list is created only after the guard passes. For an array of three objects,
				// size is 3 and the loop adds three entries in array order.
				attrItems = new ArrayList<AttrItems>();
				for (int i = 0; i < size; i++) {
					// getJSONObject(i) throws if an element is not an object. A failure at any
					// index abandons the whole construction, so no partly filled instance reaches
					// the caller.
					attrItems.add(new AttrItems(jsonList.getJSONObject(i)));
				}
			}
			// The image array follows the same rules as attrItems. A bad image entry fails the
			// parse even when the attributes were read fine.
			if(!jsonObject.isNull("imageItems") && !isNull(jsonObject.getString("imageItems"))){
				JSONArray jsonList = jsonObject.getJSONArray("imageItems");
				int size = jsonList.length();
				imageItems = new ArrayList<ImageContentInfor>();
				for (int i = 0; i < size; i++) {
					imageItems.add(new ImageContentInfor(jsonList.getJSONObject(i)));
				}
			}
			// Logging runs last so the text includes both nested lists. It is skipped when parsing
			// throws and when the input is null.
			log_i(toString());
		} catch (JSONException e) {
			// The original JSONException is passed in, which keeps its message for whoever catches
			// the DataParseException.
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		// Null fields and lists print as "null". Non-null lists print each element through that
		// element's own toString, so a long image list makes a long log line.
		return "GoodDetailInfor [id=" + id + ", shop_id=" + shop_id
				+ ", client_id=" + client_id + ", type_id=" + type_id
				+ ", type_name=" + type_name + ", type_namepath="
				+ type_namepath + ", tagname=" + tagname + ", name=" + name
				+ ", brief=" + brief + ", content=" + content + ", price="
				+ price + ", oldprice=" + oldprice + ", paycount=" + paycount
				+ ", remaincount=" + remaincount + ", recflag=" + recflag
				+ ", transflag=" + transflag + ", discountflag=" + discountflag
				+ ", outflag=" + outflag + ", oldflag=" + oldflag
				+ ", loveflag=" + loveflag + ", regdate=" + regdate
				+ ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
				+ ", replycount=" + replycount + ", replyscore=" + replyscore
				+ ", mannerscore=" + mannerscore + ", speedscore="
				+ speedscore + ", qualityscore=" + qualityscore + ", lng="
				+ lng + ", lat=" + lat + ", saleflag=" + saleflag
				+ ", shop_name=" + shop_name + ", shop_totalmoney="
				+ shop_totalmoney + ", shop_discountmoney="
				+ shop_discountmoney + ", shop_imgurl=" + shop_imgurl
				+ ", shop_imgurlbig=" + shop_imgurlbig + ", shop_score="
				+ shop_score + ", shop_telphone=" + shop_telphone
				+ ", shop_address=" + shop_address + ", shop_lng=" + shop_lng
				+ ", shop_lat=" + shop_lat + ", shop_buytip=" + shop_buytip
				+ ", shop_replycount=" + shop_replycount
				+ ", shop_replyscore=" + shop_replyscore
				+ ", shop_mannerscore=" + shop_mannerscore
				+ ", shop_speedscore=" + shop_speedscore
				+ ", shop_qualityscore=" + shop_qualityscore
				+ ", shop_transmoney=" + shop_transmoney + ", imageItems="
				+ imageItems + ", attrItems=" + attrItems + "]";
	}

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	/**
	 * The only field besides saleflag that can change after construction. It updates the local
	 * copy alone; nothing here sends the change anywhere.
	 */
	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}

	/**
	 * Replaces the parsed listing state in this object only.
	 */
	public void setSaleflag(String saleflag) {
		this.saleflag = saleflag;
	}

	public String getClient_id() {
		return client_id;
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

	public String getType_id() {
		return type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public String getShop_transmoney() {
		return shop_transmoney;
	}

	public String getType_namepath() {
		return type_namepath;
	}

	public String getTagname() {
		return tagname;
	}

	public String getName() {
		return name;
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

	public String getReplyscore() {
		return replyscore;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getSaleflag() {
		return saleflag;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_totalmoney() {
		return shop_totalmoney;
	}

	public String getShop_discountmoney() {
		return shop_discountmoney;
	}

	public String getShop_imgurl() {
		return shop_imgurl;
	}

	public String getShop_imgurlbig() {
		return shop_imgurlbig;
	}

	public String getShop_score() {
		return shop_score;
	}

	public String getShop_telphone() {
		return shop_telphone;
	}

	public String getShop_address() {
		return shop_address;
	}

	public String getShop_lng() {
		return shop_lng;
	}

	public String getShop_lat() {
		return shop_lat;
	}

	public String getShop_buytip() {
		return shop_buytip;
	}

	public String getShop_replycount() {
		return shop_replycount;
	}

	public String getShop_replyscore() {
		return shop_replyscore;
	}

	public String getShop_mannerscore() {
		return shop_mannerscore;
	}

	public String getShop_speedscore() {
		return shop_speedscore;
	}

	public String getShop_qualityscore() {
		return shop_qualityscore;
	}

	/**
	 * Returns the internal list itself, not a copy, so changes made by a caller alter this object.
	 * It may be null.
	 */
	public ArrayList<ImageContentInfor> getImageItems() {
		return imageItems;
	}

	/**
	 * Same as getImageItems: the internal list itself, possibly null.
	 */
	public ArrayList<AttrItems> getAttrItems() {
		return attrItems;
	}

	
	
}
