// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.image.cache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import xtom.frame.util.XtomFileUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片缓存：内存（LruCache）和磁盘（缓存目录下imagecache/，每个网络地址一个文件）。
 * 可在任意线程使用。
 */
public class XtomImageCache {
	private static XtomImageCache instance;

	private LruCache<String, Bitmap> memoryCache;
	private File diskDir;

	private XtomImageCache(Context context) {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024 + 1;
			}
		};
		diskDir = new File(XtomFileUtil.getCacheDir(context) + "imagecache/");
	}

	public static synchronized XtomImageCache getInstance(Context context) {
		if (instance == null)
			instance = new XtomImageCache(context.getApplicationContext());
		return instance;
	}

	public Bitmap getBitmapFromMemory(String key) {
		return memoryCache.get(key);
	}

	public void putBitmapToMemory(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
	}

	/**
	 * 网络图片在磁盘上的文件（可能还不存在）
	 */
	public File getDiskFile(String url) {
		diskDir.mkdirs();
		return new File(diskDir, md5(url));
	}

	/**
	 * 清空内存和磁盘缓存
	 */
	public void deleteCache() {
		memoryCache.evictAll();
		File[] files = diskDir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(s.hashCode());
		}
	}
}
