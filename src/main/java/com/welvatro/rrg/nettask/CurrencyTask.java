/*
 * Network task for calls that need no model class. It sends parameters only, with no file uploads,
 * and parse hands the whole response to HemaBaseResult, where callers read the outcome.
 */
package com.welvatro.rrg.nettask;

import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.exception.DataParseException;

/**
 * 通用任务：服务器只返回成功标志和提示信息(msg)
 */
public class CurrencyTask extends HemaNetTask {

	public CurrencyTask(HemaHttpInfomation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		return new HemaBaseResult(jsonObject);
	}

}
