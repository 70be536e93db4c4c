/*
 * Stand-in for ShareSDK's QQ platform (which can't be had): its name and share parameters.
 * Sharing through it reports cancel (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
