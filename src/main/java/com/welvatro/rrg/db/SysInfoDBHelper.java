/*
 * Saves the server's startup settings as one row and loads them back, converting between
 * SysInitInfo and columns through UserDBHelper's reflective values() and first(). COLUMNS drives
 * both directions, so its 27 names must match SysInitInfo's getters and the order of its 27-String
 * constructor.
 */
package com.welvatro.rrg.db;

import android.content.ContentValues;
import android.content.Context;

import com.welvatro.rrg.module.SysInitInfo;

/**
 * 系统初始化信息表（sysinfor，只存一行）的读写
 */
public class SysInfoDBHelper extends DBHelper {
	/**
	 * sysinfor 表的列，顺序与 SysInitInfo 的全参数构造方法相同
	 */
	private static final String[] COLUMNS = { "sys_web_service", "sys_plugins", "sys_show_iospay",
			"android_must_update", "android_last_version", "iphone_must_update",
			"iphone_last_version", "sys_chat_ip", "sys_chat_port", "sys_pagesize",
			"sys_service_phone", "android_update_url", "iphone_update_url", "apad_update_url",
			"ipad_update_url", "iphone_comment_url", "msg_invite", "start_img", "invitecode",
			"sys_qq", "sys_rec_imgurl", "sys_coupon_imgurl", "sys_unionpay_show",
			"sys_weixinpay_show", "sys_circle_show", "shop_grade_text", "client_grade_text" };

	public SysInfoDBHelper(Context context) {
		super(context);
	}

	/**
	 * 表中只保留一行（id为1）
	 */
	public void insertOrUpdate(SysInitInfo infor) {
		ContentValues values = UserDBHelper.values(infor, COLUMNS);
		// Each save passes the same id, 1, so replace aims at the same row every time instead of
		// adding another.
		values.put("id", 1);
		getWritableDatabase().replace(SYSINITINFO, null, values);
	}

	/**
	 * 没有保存过则返回null
	 */
	public SysInitInfo select() {
		// COLUMNS leaves out id, so the cursor has the 27 columns the constructor expects; an
		// empty table gives null.
		return UserDBHelper.first(getReadableDatabase().query(SYSINITINFO, COLUMNS, null, null, null, null, null),
				SysInitInfo.class);
	}
}
