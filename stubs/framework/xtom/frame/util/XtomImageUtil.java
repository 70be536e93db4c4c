// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理
 */
public class XtomImageUtil {

	/**
	 * 把图片缩放到maxWidth x maxHeight以内，按quality压缩成JPEG存到saveDir下
	 * 
	 * @return 压缩后图片的路径
	 */
	public static String compressPictureWithSaveDir(String path, int maxWidth,
			int maxHeight, int quality, String saveDir, Context context)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0)
			throw new IOException("cannot decode image: " + path);

		float scale = Math.min(1f, Math.min((float) maxWidth / width,
				(float) maxHeight / height));
		int targetWidth = Math.max(1, Math.round(width * scale));
		int targetHeight = Math.max(1, Math.round(height * scale));

		int sample = 1;
		while (width / (sample * 2) >= targetWidth
				&& height / (sample * 2) >= targetHeight)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			throw new IOException("cannot decode image: " + path);
		if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth,
					targetHeight, true);
			if (scaled != bitmap)
				bitmap.recycle();
			bitmap = scaled;
		}

		File dir = new File(saveDir);
		if (!dir.exists())
			dir.mkdirs();
		File out = new File(dir, XtomBaseUtil.getFileName() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos))
				throw new IOException("cannot compress image: " + path);
		} finally {
			fos.close();
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
