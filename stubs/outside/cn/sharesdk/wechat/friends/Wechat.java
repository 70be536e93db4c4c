/*
 * Stand-in for ShareSDK's Wechat platform (which can't be had): its name and share parameters.
 * Sharing through it reports cancel (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
