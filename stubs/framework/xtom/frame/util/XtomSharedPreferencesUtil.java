// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值保存（SharedPreferences）
 */
public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom_shared_preferences";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 未保存过时返回null
	 */
	public static String get(Context context, String key) {
		return preferences(context).getString(key, null);
	}
}
