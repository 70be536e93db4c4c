/*
 * Holds one entry of the exchange item list read from a server JSON object; score stays text and
 * isn't checked as a number here.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 兑换商品列表信息
 */
public class ExchangeGoodsListInfor extends XtomObject {
	private String id;// 数据ID
	private String name;// 商品名称
	private String content;// 商品介绍
	private String imgurl;// 商品图片
	private String score;// 所需积分

	public ExchangeGoodsListInfor(JSONObject jsonObject) throws DataParseException {
		// Null input gives an entry with every field null.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
				imgurl = get(jsonObject, "imgurl");
				score = get(jsonObject, "score");
				log_i(toString());
			} catch (JSONException e) {
				// A JSONException on any key rejects the entry as DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ExchangeGoodsListInfor [id=" + id
				+ ", name=" + name
				+ ", content=" + content
				+ ", imgurl=" + imgurl
				+ ", score=" + score + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getScore() {
		return score;
	}

}
