// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.io.File;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择图片的方式：相册或拍照。结果由Activity自己在onActivityResult里按
 * albumRequestCode（data.getData()为所选图片）和cameraRequestCode（图片在getCameraImage()）处理。
 */
public class HemaImageWay {
	private Activity activity;
	protected int albumRequestCode;
	private int cameraRequestCode;
	private String cameraImage;

	public HemaImageWay(Activity activity, int albumRequestCode,
			int cameraRequestCode) {
		this.activity = activity;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	/**
	 * 弹出"相册""拍照"选择
	 */
	public void show() {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "相册", "拍照" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0)
									album();
								else
									camera();
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 打开系统相册
	 */
	public void album() {
		Intent it = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(it, albumRequestCode);
	}

	/**
	 * 打开相机，照片写入临时目录下的新文件
	 */
	private void camera() {
		String dir = XtomFileUtil.getTempFileDir(activity);
		new File(dir).mkdirs();
		cameraImage = dir + XtomBaseUtil.getFileName() + ".jpg";
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImage)));
		activity.startActivityForResult(it, cameraRequestCode);
	}

	/**
	 * 相机写入的文件路径（还没拍照时为null）
	 */
	public String getCameraImage() {
		return cameraImage;
	}
}
