/*
 * Shows a short toast asking the user to log in, then starts LoginActivity from the given context,
 * which stays open underneath.
 */
package com.welvatro.rrg;

import android.content.Context;
import android.content.Intent;

import com.welvatro.rrg.activity.LoginActivity;

import xtom.frame.util.XtomToastUtil;

/**
 * 需要登录的操作在未登录时调用：提示并打开登录页
 */
public class ToLogin {
	public static void showLogin(Context context) {
		XtomToastUtil.showShortToast(context, "请先登录");
		context.startActivity(new Intent(context, LoginActivity.class));
	}
}
