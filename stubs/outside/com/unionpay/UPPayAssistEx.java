/*
 * Stand-in for the UnionPay SDK (which can't be had): starts the stand-in pay screen, which
 * answers at once pay_result "cancel". Nothing is sent anywhere; never "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/** Request code of the pay screen: no R.id value, below 0x10000. */
	private static final int REQUEST_CODE = 10;

	/** The result comes back to the activity's onActivityResult. Returns 0. */
	public static int startPayByJAR(Activity activity, Class<?> payActivity,
			String spId, String sysProvider, String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_CODE);
		return 0;
	}
}
