/*
 * Static helpers for push registration state kept in shared preferences under fixed keys, plus a
 * reader for an application meta-data value from the manifest. The bind flag is stored as the text
 * "true" or "false", and the user and channel ids are read back as the stored strings.
 */
package com.welvatro.rrg.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 百度推送相关的保存值：是否已绑定、推送返回的userId和channelId
 */
public class PushUtils {

	/**
	 * 是否已绑定推送
	 */
	public static boolean hasBind(Context context) {
		// Any stored text other than "true", including none at all, counts as not bound.
		return "true".equals(XtomSharedPreferencesUtil.get(context, "push_bind"));
	}

	public static void setBind(Context context, boolean flag) {
		XtomSharedPreferencesUtil.save(context, "push_bind", String.valueOf(flag));
	}

	/**
	 * 推送返回的userId
	 */
	public static String getuid(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_uid");
	}

	/**
	 * 推送返回的channelId
	 */
	public static String getChannelId(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_channelid");
	}

	/**
	 * 读取AndroidManifest.xml中application下的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null)
				apiKey = metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Null when the package lookup fails, the application has no meta-data, or the key isn't
		// there.
		return apiKey;
	}
}
