// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 登录用户基类
 */
public abstract class HemaUser extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 登录令牌 */
	protected String token;

	public HemaUser(String token) {
		this.token = token;
	}

	public HemaUser(JSONObject jsonObject) throws DataParseException {
		try {
			this.token = get(jsonObject, "token");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getToken() {
		return token;
	}

	public abstract String getAndroid_must_update();

	public abstract String getAndroid_last_version();

	public abstract String getAndroid_update_url();
}
