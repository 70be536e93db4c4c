// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.util;

import android.util.Log;

import xtom.frame.XtomConfig;

/**
 * 日志输出，受XtomConfig.LOG控制
 */
public class XtomLogger {

	public static void i(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.w(tag, String.valueOf(msg));
	}
}
