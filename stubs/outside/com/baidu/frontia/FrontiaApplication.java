/*
 * Stand-in for Baidu Frontia (which can't be had): the init does nothing.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
	public static void initFrontiaApplication(Context context) {
	}
}
