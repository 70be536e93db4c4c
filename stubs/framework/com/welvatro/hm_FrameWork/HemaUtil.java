// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageManager;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 框架工具
 */
public class HemaUtil {
	private static final String KEY_THIRD_SAVE = "hemautil_is_third_save";

	/**
	 * 隐藏部分内容以便显示。type "1"：手机号，只留前3位和后4位，中间用*代替
	 */
	public static String hide(String str, String type) {
		if (str == null || !"1".equals(type))
			return str;
		int length = str.length();
		if (length < 8)
			return str;
		StringBuilder builder = new StringBuilder(str.substring(0, 3));
		for (int i = 3; i < length - 4; i++)
			builder.append('*');
		builder.append(str.substring(length - 4));
		return builder.toString();
	}

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"转为显示用的时间：刚刚、n分钟前、今天 HH:mm、MM-dd HH:mm、yyyy-MM-dd HH:mm。
	 * 无法解析时原样返回
	 */
	public static String transTime(String time) {
		if (time == null)
			return null;
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		long minutes = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000;
		if (minutes >= 0 && minutes < 1)
			return "刚刚";
		if (minutes >= 1 && minutes < 60)
			return minutes + "分钟前";
		boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
		if (sameYear
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR))
			return "今天 "
					+ new SimpleDateFormat("HH:mm", Locale.getDefault())
							.format(date);
		if (sameYear)
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
					.format(date);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
				.format(date);
	}

	/**
	 * 比较点分版本号，latest比current新时返回true
	 */
	public static boolean isNeedUpDate(String current, String latest) {
		if (latest == null || latest.trim().length() == 0)
			return false;
		String[] c = current == null ? new String[0] : current.trim().split("\\.");
		String[] l = latest.trim().split("\\.");
		int n = Math.max(c.length, l.length);
		for (int i = 0; i < n; i++) {
			int cv = i < c.length ? number(c[i]) : 0;
			int lv = i < l.length ? number(l[i]) : 0;
			if (lv != cv)
				return lv > cv;
		}
		return false;
	}

	/** 版本号中的一段，取开头的数字，没有数字时为0 */
	private static int number(String part) {
		int value = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++)
			value = value * 10 + (part.charAt(i) - '0');
		return value;
	}

	/**
	 * 已安装应用的版本名（versionName）
	 */
	public static String getAppVersionForSever(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 是否为第三方账号登录
	 */
	public static boolean isThirdSave(Context context) {
		return "true".equals(XtomSharedPreferencesUtil.get(context,
				KEY_THIRD_SAVE));
	}

	public static void setThirdSave(Context context, boolean isThirdSave) {
		XtomSharedPreferencesUtil.save(context, KEY_THIRD_SAVE,
				String.valueOf(isThirdSave));
	}
}
