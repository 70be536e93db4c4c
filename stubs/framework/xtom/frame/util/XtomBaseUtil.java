// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用工具
 */
public class XtomBaseUtil {
	private static final AtomicInteger counter = new AtomicInteger();

	/**
	 * 不重复的文件名（不含扩展名）
	 */
	public static String getFileName() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
				.format(new Date());
		return time + "_" + counter.incrementAndGet();
	}
}
