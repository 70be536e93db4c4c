// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.result;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 分页列表结果，读法与HemaArrayResult相同
 */
public class HemaPageArrayResult<T> extends HemaArrayResult<T> {

	public HemaPageArrayResult(JSONObject json) throws DataParseException {
		super(json);
	}
}
