/*
 * Fixes PageTask's model class to TypeInfor, so callers pass only the request information and
 * parameters.
 */
package com.welvatro.rrg.nettask;

import java.util.HashMap;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.rrg.module.TypeInfor;

/**
 * 分类列表任务(TYPE_LIST)，结果为HemaPageArrayResult<TypeInfor>
 */
public class TypeListTask extends PageTask<TypeInfor> {

	public TypeListTask(HemaHttpInfomation information,
			HashMap<String, String> params) {
		super(information, params, TypeInfor.class);
	}

}
