/*
 * Stand-in for the WeChat pay SDK (which can't be had): the API object. Nothing is sent, so no
 * payment is made.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
