/*
 * Stand-in for ShareSDK's WechatMoments platform (which can't be had): its name and share parameters.
 * Sharing through it reports cancel (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
