/*
 * Holds the two strings the server returns after a file upload, read from a JSON object.
 */
package com.welvatro.rrg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 文件上传结果
 */
public class FileUploadResult extends XtomObject {
	private String item1;// 文件地址
	private String item2;// 大图地址(图片)或附加信息(音频、视频)

	/**
	 * Null input leaves both null; a JSONException becomes DataParseException.
	 */
	public FileUploadResult(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				item1 = get(jsonObject, "item1");
				item2 = get(jsonObject, "item2");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "FileUploadResult [item1=" + item1
				+ ", item2=" + item2 + "]";
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}

}
