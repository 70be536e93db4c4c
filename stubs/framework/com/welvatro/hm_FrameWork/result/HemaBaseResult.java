// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 服务器应答：{"success":..., "msg":..., "error_code":..., "infor":...}
 */
public class HemaBaseResult {
	private boolean success;
	private String msg;
	private int error_code;

	public HemaBaseResult(JSONObject json) throws DataParseException {
		try {
			success = json.getBoolean("success");
			msg = json.isNull("msg") ? null : json.getString("msg");
			error_code = json.optInt("error_code", 0);
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}
