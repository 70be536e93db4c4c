/*
 * Holds one circle list entry read from a server JSON object, plus a local selection flag that the
 * JSON never sets.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 圈子列表信息
 */
public class CircleListInfor extends XtomObject {
	private String id;// 数据ID
	private String name;// 圈子名称
	private String content;// 圈子介绍
	private String imgurl;// 圈子图片
	private String lng;// 经度
	private String lat;// 纬度
	/**
	 * UI selection state; not read from JSON and left out of toString.
	 */
	private boolean isChecked = false;

	public CircleListInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
				imgurl = get(jsonObject, "imgurl");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				// Logged after all six fields are read, so the line shows the complete entry.
				log_i(toString());
			} catch (JSONException e) {
				// If reading any key throws, the entry is rejected as DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "CircleListInfor [id=" + id
				+ ", name=" + name
				+ ", content=" + content
				+ ", imgurl=" + imgurl
				+ ", lng=" + lng
				+ ", lat=" + lat + "]";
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

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
