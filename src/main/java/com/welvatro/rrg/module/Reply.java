/*
 * Holds one review read from a JSON object: who wrote it, its text, four score fields, up to four
 * image pairs (a small and a big URL each), and a summary of the reviewed goods. The constructor
 * copies each key through the inherited get helper, logs the result with toString, and exposes
 * everything through getters only. Unlike the other parsers alongside it, there is no nested list,
 * so the only failure path is a JSONException from get, which is rethrown as DataParseException.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Implements Serializable so a whole review can be handed between components without re-parsing.
 */
public class Reply extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String client_id;
	private String nickname;
	private String avatar;
	private String content;
	private String replytype;
	private String replyscore;
	private String mannerscore;
	private String speedscore;
	private String qualityscore;
	private String imgurl0;
	private String imgurl0big;
	private String imgurl1;
	private String imgurl1big;
	private String imgurl2;
	private String imgurl2big;
	private String imgurl3;
	private String imgurl3big;
	private String regdate;
	private String goods_id;
	private String goods_imgurl;
	private String goods_imgurlbig;
	private String goods_name;
	private String goods_price;

	/**
	 * A null argument skips the whole block and leaves every field null, with no logging and no
	 * exception.
	 */
	public Reply(JSONObject joe) throws DataParseException {
		if (joe != null) {
			try {
				id = get(joe, "id");
				client_id = get(joe, "client_id");
				nickname = get(joe, "nickname");
				avatar = get(joe, "avatar");
				content = get(joe, "content");
				// All four scores are kept as the raw strings from the JSON. Any arithmetic, such
				// as averaging them, has to parse them first and handle null.
				replyscore = get(joe, "replyscore");
				mannerscore = get(joe, "mannerscore");
				speedscore = get(joe, "speedscore");
				qualityscore = get(joe, "qualityscore");
				replytype = get(joe, "replytype");
				// The image slots are fixed at four, numbered 0 to 3, with each small URL paired
				// to its big one by number. Unused slots hold whatever get returns for that key.
				imgurl0 = get(joe, "imgurl0");
				imgurl0big = get(joe, "imgurl0big");
				imgurl1 = get(joe, "imgurl1");
				imgurl1big = get(joe, "imgurl1big");
				imgurl2 = get(joe, "imgurl2");
				imgurl2big = get(joe, "imgurl2big");
				imgurl3 = get(joe, "imgurl3");
				imgurl3big = get(joe, "imgurl3big");
				regdate = get(joe, "regdate");
				// The goods_ fields describe the reviewed product inside the same JSON object
				// rather than in a nested object, so they are read with the same flat get calls.
				goods_id = get(joe, "goods_id");
				goods_imgurl = get(joe, "goods_imgurl");
				goods_imgurlbig = get(joe, "goods_imgurlbig");
				goods_name = get(joe, "goods_name");
				goods_price = get(joe, "goods_price");

				// Logged only after every field is set, so the text reflects the complete review.
				log_i(this.toString());
			} catch (JSONException e) {
				// Turns the JSON error into the constructor's declared exception; no partly built
				// Reply reaches the caller.
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Lists the fields in declaration order, not in the order they are read, and is the text
	 * passed to log_i.
	 */
	@Override
	public String toString() {
		return "Reply [id=" + id + ", client_id=" + client_id + ", nickname="
				+ nickname + ", avatar=" + avatar + ", content=" + content
				+ ", replytype=" + replytype + ", replyscore=" + replyscore
				+ ", mannerscore=" + mannerscore + ", speedscore="
				+ speedscore + ", qualityscore=" + qualityscore
				+ ", imgurl0=" + imgurl0 + ", imgurl0big=" + imgurl0big
				+ ", imgurl1=" + imgurl1 + ", imgurl1big=" + imgurl1big
				+ ", imgurl2=" + imgurl2 + ", imgurl2big=" + imgurl2big
				+ ", imgurl3=" + imgurl3 + ", imgurl3big=" + imgurl3big
				+ ", regdate=" + regdate + ", goods_id=" + goods_id
				+ ", goods_imgurl=" + goods_imgurl + ", goods_imgurlbig="
				+ goods_imgurlbig + ", goods_name=" + goods_name
				+ ", goods_price=" + goods_price + "]";
	}

	public String getReplyscore() {
		return replyscore;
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

	public String getGoods_id() {
		return goods_id;
	}

	public String getId() {
		return id;
	}

	public String getGoods_imgurl() {
		return goods_imgurl;
	}

	public String getGoods_imgurlbig() {
		return goods_imgurlbig;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getReplytype() {
		return replytype;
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

	public String getRegdate() {
		return regdate;
	}

}
