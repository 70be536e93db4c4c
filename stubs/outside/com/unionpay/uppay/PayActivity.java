/*
 * Stand-in for the UnionPay pay screen (which can't be had): it finishes at once with
 * RESULT_OK and extra pay_result = "cancel" (the user cancelled; never "success").
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
