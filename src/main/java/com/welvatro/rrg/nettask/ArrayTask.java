/*
 * Network task whose parse step wraps the response in a HemaArrayResult and builds each item
 * reflectively through T's JSONObject constructor. The class token given at construction is kept
 * so the anonymous result subclass can call newObject per item. PageTask reuses newObject the same
 * way. File uploads are passed to the second constructor.
 */
package com.welvatro.rrg.nettask;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;

import xtom.frame.exception.DataParseException;

/**
 * 单个对象(或新建记录id)的任务，结果为HemaArrayResult<T>
 * 
 * infor中的每个JSON对象用T的(JSONObject)构造方法解析；
 * 字符串元素(如新建记录的id)由HemaArrayResult直接保存，T传String.class即可。
 */
public class ArrayTask<T> extends HemaNetTask {
	/**
	 * Needed at parse time because T is erased. A class without a public constructor taking
	 * JSONObject fails only when a response is parsed, not when the task is created.
	 */
	private Class<T> cls;

	public ArrayTask(HemaHttpInfomation information,
			HashMap<String, String> params, Class<T> cls) {
		super(information, params);
		this.cls = cls;
	}

	public ArrayTask(HemaHttpInfomation information,
			HashMap<String, String> params, HashMap<String, String> files,
			Class<T> cls) {
		super(information, params, files);
		this.cls = cls;
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		return new HemaArrayResult<T>(jsonObject) {
			@Override
			public T parse(JSONObject item) throws DataParseException {
				return newObject(cls, item);
			}
		};
	}

	/**
	 * 用模型类的(JSONObject)构造方法解析一个对象
	 */
	static <T> T newObject(Class<T> cls, JSONObject item)
			throws DataParseException {
		// getConstructor finds only public constructors. An exception thrown inside the model's
		// constructor arrives wrapped in InvocationTargetException, so its cause is unwrapped to
		// keep the real reason. Any other reflective failure is wrapped as it is.
		try {
			return cls.getConstructor(JSONObject.class).newInstance(item);
		} catch (InvocationTargetException e) {
			throw new DataParseException(e.getCause());
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}
}
