/*
 * Adds nothing to HemaImageWay yet: the constructor only forwards the activity and both request
 * codes unchanged.
 */
package com.welvatro.rrg;

import android.app.Activity;

import com.welvatro.hm_FrameWork.HemaImageWay;

/**
 * 本应用选择图片的方式（相册/拍照），album()可被重写为打开应用自己的相册
 */
public class BaseImageWay extends HemaImageWay {

	public BaseImageWay(Activity activity, int albumRequestCode,
			int cameraRequestCode) {
		super(activity, albumRequestCode, cameraRequestCode);
	}
}
