/*
 * Wraps a JSON object whose one key read here, freightItems, becomes a list of FreightItemInfor
 * entries.
 */
package com.welvatro.rrg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderFreightInfor extends XtomObject {
	private ArrayList<FreightItemInfor> freightItems;

	public OrderFreightInfor(JSONObject jsonObject) throws DataParseException {
		if (null == jsonObject) {
			return;
		}
		try {
			// When the key is missing, JSON null or rejected by the inherited check, freightItems
			// stays null rather than empty.
			if (!jsonObject.isNull("freightItems") && !isNull(jsonObject.getString("freightItems"))) {
				JSONArray jsonList = jsonObject.getJSONArray("freightItems");
				int size = jsonList.length();
				freightItems = new ArrayList<FreightItemInfor>();
				for (int i = 0; i < size; i++) {
					// Each element must be a JSON object; a failure at any index makes the whole
					// constructor throw DataParseException.
					freightItems.add(new FreightItemInfor(jsonList.getJSONObject(i)));
				}
			} 
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "OrderFreightInfor [freightItems=" + freightItems + "]";
	}

	/**
	 * Returns the internal list itself, which may be null.
	 */
	public ArrayList<FreightItemInfor> getFreightItems() {
		return freightItems;
	}
	
}
