/*
 * Stand-in for ShareSDK's SinaWeibo platform (which can't be had): its name and share parameters.
 * Sharing through it reports cancel (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
