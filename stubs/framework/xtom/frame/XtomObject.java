// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.util.XtomLogger;

/**
 * 数据实体基类
 */
public class XtomObject {

	public XtomObject() {
	}

	/**
	 * 取字符串值；键不存在或为JSON null时返回null
	 */
	protected String get(JSONObject jsonObject, String name)
			throws JSONException {
		if (jsonObject.isNull(name))
			return null;
		return jsonObject.getString(name);
	}

	/**
	 * 取整数值；键不存在或为JSON null时返回0
	 */
	protected int getInt(JSONObject jsonObject, String name)
			throws JSONException {
		if (jsonObject.isNull(name))
			return 0;
		return jsonObject.getInt(name);
	}

	/**
	 * null、""、"null"都视为空
	 */
	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	protected void log_i(String msg) {
		XtomLogger.i(getClass().getSimpleName(), msg);
	}
}
