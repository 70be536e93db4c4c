/*
 * Describes one category-style entry with an id, name, content and icon address. It can be built
 * by hand with one of three constructors or parsed from a server JSON object, and it carries a
 * checked flag that only local code sets. The JSON constructor fills the four text fields, logs
 * the result and turns JSON errors into DataParseException. Name, content and the checked flag
 * stay mutable after construction; id and icon address do not.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 分类信息(职业、商品分类、商圈、距离、热门搜索词等)
 */
public class TypeInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "0";// 数据ID，"0"表示新建
	private String name;// 名称
	private String content;// 内容(商品参数值，本地使用)
	private String imgurl;// 图标地址
	/**
	 * Local selection state: it is never read from JSON, but toString includes it.
	 */
	private boolean isChecked = false;

	public TypeInfor() {
	}

	public TypeInfor(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public TypeInfor(String id, String name, String content) {
		this.id = id;
		this.name = name;
		this.content = content;
	}

	/**
	 * A null object keeps the field defaults, so id stays "0" and the other text fields stay null.
	 */
	public TypeInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
				imgurl = get(jsonObject, "imgurl");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "TypeInfor [id=" + id + ", name=" + name + ", content="
				+ content + ", imgurl=" + imgurl + ", isChecked=" + isChecked
				+ "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
