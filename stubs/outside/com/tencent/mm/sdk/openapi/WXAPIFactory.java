/*
 * Stand-in for the WeChat pay SDK (which can't be had): makes an API object that sends nothing.
 * registerApp answers true, sendReq answers false; the order stays unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	/** Called from field initializers, before the activity is created: the context is not touched. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
