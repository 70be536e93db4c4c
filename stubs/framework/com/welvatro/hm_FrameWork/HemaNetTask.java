// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 一次网络请求：接口、参数、上传文件（参数名 -> 本地路径），以及结果解析
 */
public abstract class HemaNetTask {
	private HemaHttpInfomation information;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params) {
		this(information, params, null);
	}

	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		this.information = information;
		this.params = params;
		this.files = files;
	}

	public HemaHttpInfomation getHttpInformation() {
		return information;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	/** 可能为null */
	public HashMap<String, String> getFiles() {
		return files;
	}

	/**
	 * 把服务器返回的JSON解析为HemaBaseResult的子类
	 */
	public abstract Object parse(JSONObject json) throws DataParseException;
}
