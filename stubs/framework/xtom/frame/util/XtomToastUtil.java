// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class XtomToastUtil {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
