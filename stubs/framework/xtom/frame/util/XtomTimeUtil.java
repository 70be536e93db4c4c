// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class XtomTimeUtil {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"格式的时间转为pattern格式；无法解析时原样返回
	 */
	public static String TransTime(String time, String pattern) {
		if (time == null)
			return null;
		try {
			Date date = new SimpleDateFormat(PATTERN, Locale.getDefault())
					.parse(time);
			return new SimpleDateFormat(pattern, Locale.getDefault())
					.format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 当前时间，按pattern格式
	 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault())
				.format(new Date());
	}
}
