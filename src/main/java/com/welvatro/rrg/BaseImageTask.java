/*
 * Image-loading task that, once a bitmap arrives, can stretch its ImageView to a fixed width while
 * keeping the bitmap's aspect ratio. It can also round the bitmap's corners according to a flag
 * string before handing it to the base task.
 */
package com.welvatro.rrg;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class BaseImageTask extends XtomImageTask {
private int screenWidth;
private Size size;
private String flag;

	public BaseImageTask(ImageView imageView, URL url, Object path, View group) {
		super(imageView, url, path,group);
	}

	public BaseImageTask(ImageView imageView, URL url, Object path, View group,Size size,String flag) {
		super(imageView, url, path,group);
		this.size = size;
		this.flag = flag;
		
	}
	public BaseImageTask(ImageView imageView, URL url, Object path,Size size,String flag) {
		super(imageView, url, path,size);
		this.size = size;
		this.flag = flag;
		
	}

	/**
	 * Only this constructor sets screenWidth; the others leave it at 0, which turns resizing off
	 * in success.
	 */
	public BaseImageTask(ImageView imageView, URL url, Object path,int screenWidth) {
		super(imageView, url, path);
		this.screenWidth = screenWidth;
	}
	
	@Override
	public void success() {
		if (screenWidth > 0) {
		Bitmap bitmap = getBitmap();
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		// Example: a screenWidth of 720 and a 360x240 bitmap give a radio of 2.0 and a height of
		// 480.
		float radio = (float) screenWidth / width;
		int radioHeight = (int) (height * radio);

		// 设置长宽
		ViewGroup.LayoutParams layoutParams = getImageView().getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = radioHeight;
		getImageView().setLayoutParams(layoutParams);
		}
		super.success();
	}
	
	@Override
	public void setBitmap(Bitmap bitmap) {
		// Flags "1" and "0" use the same helper with a radius of 90000000 or 10; "2" needs size
		// set by a flag constructor; a null or any other flag passes the bitmap through unchanged.
		if("1".equals(flag))
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap,90000000f));
		else if("0".equals(flag))
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 10f));
				else if("2".equals(flag))
				super.setBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, size.getWidth(), size.getHeight(), 90000000));
				else 
					super.setBitmap(bitmap);
			}
}
