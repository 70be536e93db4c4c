/*
 * Stand-in for ShareSDK's one-key share panel (which can't be had): show opens nothing, shares
 * nothing and at once reports cancel to the callback, on the caller's thread.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	/** Action code passed to the callback for a share. */
	private static final int ACTION_SHARE = 9;

	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	// What to share. Nothing is shared, so the values are not kept.
	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setFilePath(String filePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void addHiddenPlatform(String name) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** No platform is chosen, so the callback gets a null platform. */
	public void show(Context context) {
		if (callback != null) {
			callback.onCancel(null, ACTION_SHARE);
		}
	}
}
