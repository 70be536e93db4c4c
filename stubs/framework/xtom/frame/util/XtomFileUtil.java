// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.util;

import java.io.File;

import android.content.Context;

/**
 * 应用文件目录。返回的路径都以"/"结尾。
 */
public class XtomFileUtil {

	/**
	 * 缓存根目录（优先外部存储，相机等其他应用可写入）
	 */
	public static String getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 临时文件目录（拍照、压缩图片）
	 */
	public static String getTempFileDir(Context context) {
		File dir = new File(getCacheDir(context) + "temp");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
