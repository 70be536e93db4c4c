/*
 * Holds a city or district entry, built either from a server JSON object or from eight column
 * values, plus a selection flag that neither source sets.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 地区(城市、区县)信息
 */
public class DistrictInfor extends XtomObject {
	private String id;// 数据ID
	private String name;// 名称
	private String parentid;// 上级ID
	private String nodepath;// 节点路径
	private String namepath;// 名称路径
	private String charindex;// 首字母("@"排最前，"#"排最后)
	private String level;// 层级
	private String orderby;// 排序
	/**
	 * Local selection state; starts false in both constructors and is the only field with a
	 * setter.
	 */
	private boolean isChecked = false;

	/**
	 * 参数顺序与数据表visit_citys的列顺序一致
	 */
	public DistrictInfor(String id, String name, String parentid,
			String nodepath, String namepath, String charindex, String level,
			String orderby) {
		// Arguments are stored as given, with no null checks or parsing.
		this.id = id;
		this.name = name;
		this.parentid = parentid;
		this.nodepath = nodepath;
		this.namepath = namepath;
		this.charindex = charindex;
		this.level = level;
		this.orderby = orderby;
	}

	public DistrictInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			// With null JSON input every field stays null; a JSONException on any key becomes
			// DataParseException.
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				parentid = get(jsonObject, "parentid");
				nodepath = get(jsonObject, "nodepath");
				namepath = get(jsonObject, "namepath");
				charindex = get(jsonObject, "charindex");
				level = get(jsonObject, "level");
				orderby = get(jsonObject, "orderby");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// isChecked is local state, so the log line written by the JSON constructor always shows
		// false.
		return "DistrictInfor [id=" + id + ", name=" + name + ", parentid="
				+ parentid + ", nodepath=" + nodepath + ", namepath="
				+ namepath + ", charindex=" + charindex + ", level=" + level
				+ ", orderby=" + orderby + ", isChecked=" + isChecked + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCharindex() {
		return charindex;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
