/*
 * Holds a topic's id and name read from a server JSON object.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 话题信息
 */
public class SubjectInfor extends XtomObject {
	private String id;// 数据ID
	private String name;// 话题名称

	public SubjectInfor(JSONObject jsonObject) throws DataParseException {
		// Null input leaves both fields null; a JSONException on either key becomes
		// DataParseException and rejects the topic.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "SubjectInfor [id=" + id
				+ ", name=" + name + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
