/*
 * Stand-in for the Alipay SDK (which can't be had), answering every payment "not paid":
 * resultStatus 6001, user cancelled. Nothing is sent anywhere.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	/** The result string the app's own alipay.Result parses; 6001 = the user cancelled. */
	private static final String NOT_PAID = "resultStatus={6001};memo={用户取消};result={}";

	/** The handler is not used: the result goes back as pay's return value. */
	public AliPay(Activity activity, Handler handler) {
	}

	/** Returns at once, never with 9000 (paid). */
	public String pay(String orderInfo) {
		return NOT_PAID;
	}
}
