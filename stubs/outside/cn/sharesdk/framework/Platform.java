/*
 * Stand-in for ShareSDK's share platform (which can't be had): share sends nothing and at once
 * reports cancel to the listener, on the caller's thread.
 */
package cn.sharesdk.framework;

public class Platform {
	/** Share type of a web page link (the stand-in does not read it). */
	public static final int SHARE_WEBPAGE = 1;
	/** Action code passed to the listener for a share. */
	static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Nothing is shared: the listener, if any, gets onCancel. */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onCancel(this, ACTION_SHARE);
		}
	}

	/** What to share. Nothing is shared, so the values are not kept. */
	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setComment(String comment) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setUrl(String url) {
		}

		public void setShareType(int shareType) {
		}
	}
}
