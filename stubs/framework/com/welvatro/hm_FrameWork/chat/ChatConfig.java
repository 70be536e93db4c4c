// The project's own replacement of the unavailable framework's chat settings, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

public class ChatConfig {
	/** 当前登录用户的 client id，登录时设置，release 时清空 */
	public static String LOGIN_CID;
}
