// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.image.load;

import java.net.URL;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 一次图片加载：网络地址（url）或本地路径（path）。XtomImageWorker在后台取得图片后，
 * 在UI线程依次调用setBitmap(bitmap)和success()；默认的success()把图片放进imageView。
 */
public class XtomImageTask {
	protected ImageView imageView;
	URL url;
	String path;
	Size size;
	private Bitmap bitmap;

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this.imageView = imageView;
		this.url = url;
	}

	public XtomImageTask(ImageView imageView, URL url, Object context,
			View group) {
		this(imageView, url, context);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context,
			Size size) {
		this(imageView, url, context);
		this.size = size;
	}

	public XtomImageTask(ImageView imageView, String path, Object context) {
		this.imageView = imageView;
		this.path = path;
	}

	public XtomImageTask(ImageView imageView, String path, Object context,
			Size size) {
		this(imageView, path, context);
		this.size = size;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * 加载完成（UI线程）
	 */
	public void success() {
		if (imageView != null && bitmap != null)
			imageView.setImageBitmap(bitmap);
	}

	/** 缓存键：地址或路径，加上目标尺寸 */
	String getKey() {
		String key = url != null ? url.toString() : path;
		if (size != null)
			key = key + "#" + size.getWidth() + "x" + size.getHeight();
		return key;
	}

	/**
	 * 目标尺寸（像素）
	 */
	public static class Size {
		private int width;
		private int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
