// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.image.load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomLogger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * 图片加载：在后台从网络地址或本地路径取得图片（网络图片先存入磁盘缓存），
 * 解码后放入内存缓存，再在UI线程调用task.setBitmap(bitmap)和task.success()。
 * XtomConfig.IMAGELOAD_ONLYWIFI为true且当前不是Wi-Fi时，不从网络下载（已缓存的照常显示）。
 * 加载失败时不回调，ImageView保持原来的图片。
 */
public class XtomImageWorker {
	private static final String TAG = "XtomImageWorker";
	private static final ExecutorService EXECUTOR = Executors
			.newFixedThreadPool(3);
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private Context context;
	private XtomImageCache cache;

	public XtomImageWorker(Context context) {
		this.context = context.getApplicationContext();
		this.cache = XtomImageCache.getInstance(context);
	}

	public void loadImage(final XtomImageTask task) {
		final String key = task.getKey();
		if (key == null)
			return;
		Bitmap bitmap = cache.getBitmapFromMemory(key);
		if (bitmap != null) {
			deliver(task, bitmap);
			return;
		}
		if (task.url != null && XtomConfig.IMAGELOAD_ONLYWIFI && !isWifi()
				&& !cache.getDiskFile(task.url.toString()).exists()) {
			XtomLogger.i(TAG, "not on Wi-Fi, skipped " + task.url);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = load(task);
				if (bmp == null)
					return;
				cache.putBitmapToMemory(key, bmp);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						deliver(task, bmp);
					}
				});
			}
		});
	}

	/**
	 * 把图片交给任务（UI线程）
	 */
	protected void deliver(XtomImageTask task, Bitmap bitmap) {
		task.setBitmap(bitmap);
		task.success();
	}

	private Bitmap load(XtomImageTask task) {
		String file = task.path;
		if (task.url != null) {
			File cached = cache.getDiskFile(task.url.toString());
			if (!cached.exists() && !download(task, cached))
				return null;
			file = cached.getPath();
		}
		Bitmap bitmap = decode(file, task.size);
		if (bitmap == null)
			XtomLogger.i(TAG, "decode failed: " + file);
		return bitmap;
	}

	private boolean download(XtomImageTask task, File target) {
		File tmp = new File(target.getPath() + "."
				+ Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) task.url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				XtomLogger.i(TAG, "HTTP " + conn.getResponseCode() + ": "
						+ task.url);
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(target);
		} catch (IOException e) {
			XtomLogger.i(TAG, "download failed: " + task.url + " " + e);
			tmp.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 按目标尺寸（没有时按屏幕尺寸）缩小解码
	 */
	private Bitmap decode(String file, XtomImageTask.Size size) {
		if (file == null || !new File(file).exists())
			return null;
		int reqW, reqH;
		if (size != null) {
			reqW = size.getWidth();
			reqH = size.getHeight();
		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			reqW = dm.widthPixels;
			reqH = dm.heightPixels;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		int sample = 1;
		if (reqW > 0 && reqH > 0)
			while (options.outWidth / (sample * 2) >= reqW
					&& options.outHeight / (sample * 2) >= reqH)
				sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		if (bitmap != null && size != null && reqW > 0 && reqH > 0
				&& (bitmap.getWidth() > reqW || bitmap.getHeight() > reqH)) {
			float scale = Math.min((float) reqW / bitmap.getWidth(),
					(float) reqH / bitmap.getHeight());
			int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}
		return bitmap;
	}

	private boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
