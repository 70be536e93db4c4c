// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 单个对象、字符串结果。"infor"为数组，或为带"listItems"数组的对象；
 * 数组元素为对象时交给parse(JSONObject)，否则取其字符串。
 */
public class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	@SuppressWarnings("unchecked")
	public HemaArrayResult(JSONObject json) throws DataParseException {
		super(json);
		try {
			if (json.isNull("infor"))
				return;
			Object infor = json.get("infor");
			JSONArray items = null;
			if (infor instanceof JSONArray)
				items = (JSONArray) infor;
			else if (infor instanceof JSONObject
					&& !((JSONObject) infor).isNull("listItems"))
				items = ((JSONObject) infor).getJSONArray("listItems");
			if (items == null)
				return;
			for (int i = 0; i < items.length(); i++) {
				Object item = items.get(i);
				if (item instanceof JSONObject)
					objects.add(parse((JSONObject) item));
				else
					objects.add((T) item.toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * 解析一个数组元素，由调用处的匿名子类重写
	 */
	public T parse(JSONObject item) throws DataParseException {
		return null;
	}

	public ArrayList<T> getObjects() {
		return objects;
	}
}
