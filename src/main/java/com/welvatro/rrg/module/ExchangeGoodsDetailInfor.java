/*
 * Holds an exchange item's details read from a server JSON object, including a nested list of
 * images built through ImageContentInfor.
 */
package com.welvatro.rrg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 兑换商品详情
 */
public class ExchangeGoodsDetailInfor extends XtomObject {
	private String id;// 数据ID
	private String name;// 商品名称
	private String content;// 商品介绍
	private String score;// 所需积分
	private String remaincount;// 剩余数量
	private ArrayList<ImageContentInfor> imageItems;// 商品图片

	public ExchangeGoodsDetailInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
				score = get(jsonObject, "score");
				remaincount = get(jsonObject, "remaincount");
				// The list is built only when the key exists, isn't JSON null and its text passes
				// the inherited isNull check; otherwise imageItems stays null rather than empty,
				// so callers must check for null.
				if (!jsonObject.isNull("imageItems") && !isNull(jsonObject.getString("imageItems"))) {
					JSONArray jsonList = jsonObject.getJSONArray("imageItems");
					int size = jsonList.length();
					imageItems = new ArrayList<ImageContentInfor>();
					for (int i = 0; i < size; i++) {
						// An element that isn't an object, or that fails to parse, aborts the
						// whole item.
						imageItems.add(new ImageContentInfor(jsonList.getJSONObject(i)));
					}
				}
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ExchangeGoodsDetailInfor [id=" + id
				+ ", name=" + name
				+ ", content=" + content
				+ ", score=" + score
				+ ", remaincount=" + remaincount
				+ ", imageItems=" + imageItems + "]";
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

	public String getScore() {
		return score;
	}

	public String getRemaincount() {
		return remaincount;
	}

	/**
	 * Returns the list itself, so changes made by a caller show up in this object.
	 */
	public ArrayList<ImageContentInfor> getImageItems() {
		return imageItems;
	}

}
