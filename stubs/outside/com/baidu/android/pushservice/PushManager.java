/*
 * Stand-in for Baidu push (which can't be had): start and stop do nothing. No bind happens and
 * no broadcast is sent, so no device is saved.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}
}
