/*
 * Describes one image that is either on the server, filled from JSON, or a local file waiting for
 * upload, filled from a path; whether localpath is set is what tells the two apart.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 图片信息(服务器图片，或待上传的本地图片)
 */
public class ImageContentInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 图片ID
	private String imgurl;// 小图地址
	private String imgurlbig;// 大图地址
	private String content;// 图片说明
	private String localpath;// 本地路径(仅本地使用，为空表示服务器图片)

	/**
	 * Only localpath is set; id, both URLs and content stay null.
	 */
	public ImageContentInfor(String localpath) {
		this.localpath = localpath;
	}

	/**
	 * Never sets localpath, so it stays null for server images; a null object leaves every field
	 * null.
	 */
	public ImageContentInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				content = get(jsonObject, "content");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ImageContentInfor [id=" + id + ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig + ", content=" + content
				+ ", localpath=" + localpath + "]";
	}

	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getContent() {
		return content;
	}

	public String getLocalpath() {
		return localpath;
	}

}
