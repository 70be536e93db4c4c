/*
 * Scales the bitmap to exactly width by height (filtering on), then hands the scaled copy to
 * XtomImageUtil to round its corners by roundPx.
 */
package com.welvatro.rrg;

import android.graphics.Bitmap;

import xtom.frame.util.XtomImageUtil;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 把图片缩放到width x height后切成圆角
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width,
			int height, int roundPx) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return XtomImageUtil.getRoundedCornerBitmap(scaled, roundPx);
	}
}
