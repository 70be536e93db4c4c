/*
 * Works like ArrayTask but wraps the response in HemaPageArrayResult. It builds each item through
 * ArrayTask.newObject, so a model needs a public constructor taking JSONObject. Any failure there
 * reaches the caller as DataParseException.
 */
package com.welvatro.rrg.nettask;

import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import xtom.frame.exception.DataParseException;

/**
 * 列表任务，结果为HemaPageArrayResult<T>，每个对象用T的(JSONObject)构造方法解析
 */
public class PageTask<T> extends HemaNetTask {
	/**
	 * Kept because T is erased at runtime.
	 */
	private Class<T> cls;

	public PageTask(HemaHttpInfomation information,
			HashMap<String, String> params, Class<T> cls) {
		super(information, params);
		this.cls = cls;
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		return new HemaPageArrayResult<T>(jsonObject) {
			@Override
			public T parse(JSONObject item) throws DataParseException {
				return ArrayTask.newObject(cls, item);
			}
		};
	}
}
