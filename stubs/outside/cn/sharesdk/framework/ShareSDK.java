/*
 * Stand-in for ShareSDK (which can't be had): init and stop do nothing; getPlatform gives a
 * platform that shares nothing and reports cancel.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
