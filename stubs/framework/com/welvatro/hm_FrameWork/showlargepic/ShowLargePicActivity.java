// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.showlargepic;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * 左右滑动查看大图。extras："imagelist"（ArrayList<String>，图片地址或本地路径），
 * "position"（从第几张开始）。点击图片关闭。
 */
public class ShowLargePicActivity extends Activity {
	private ArrayList<String> images;
	private XtomImageWorker imageWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		images = getIntent().getStringArrayListExtra("imagelist");
		if (images == null)
			images = new ArrayList<String>();
		int position = getIntent().getIntExtra("position", 0);
		imageWorker = new XtomImageWorker(this);

		ViewPager pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(position);
		setContentView(pager);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ShowLargePicActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			String image = images.get(position);
			XtomImageTask task;
			try {
				task = new XtomImageTask(imageView, new URL(image),
						ShowLargePicActivity.this);
			} catch (MalformedURLException e) {
				task = new XtomImageTask(imageView, image,
						ShowLargePicActivity.this);
			}
			imageWorker.loadImage(task);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
