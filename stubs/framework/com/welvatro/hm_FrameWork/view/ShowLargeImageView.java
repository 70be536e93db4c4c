// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.view;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * 在parent上方全屏显示一张大图（先show()，再设置图片），点击关闭
 */
public class ShowLargeImageView {
	private Activity activity;
	private View parent;
	private PopupWindow popupWindow;
	private ImageView imageView;
	private ProgressBar progressBar;

	public ShowLargeImageView(Activity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
		FrameLayout content = new FrameLayout(activity);
		content.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		content.addView(imageView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(activity);
		content.addView(progressBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(content,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	}

	public void show() {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setImageURL(String url) {
		try {
			load(new LargeImageTask(imageView, new URL(url)));
		} catch (MalformedURLException e) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setImagePath(String path) {
		load(new LargeImageTask(imageView, path));
	}

	private void load(XtomImageTask task) {
		progressBar.setVisibility(View.VISIBLE);
		new XtomImageWorker(activity).loadImage(task);
	}

	private class LargeImageTask extends XtomImageTask {

		LargeImageTask(ImageView imageView, URL url) {
			super(imageView, url, activity);
		}

		LargeImageTask(ImageView imageView, String path) {
			super(imageView, path, activity);
		}

		@Override
		public void success() {
			super.success();
			progressBar.setVisibility(View.GONE);
		}
	}
}
