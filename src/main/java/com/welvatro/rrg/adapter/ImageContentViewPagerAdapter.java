/*
 * Shows one ViewPager page per image entry, loading each small image URL into
 * viewpager_imageview3. Tapping a page opens ShowLargePicActivity with that page's position and
 * the list of large-image URLs. init rebuilds that URL list whenever the entries are set.
 * destroyItem does nothing, so pages stay in the container; instantiateItem reuses the child at
 * the page's index or inflates and inserts a new one there.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.ImageContentInfor;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

//***************可点击 viewpager 适配器
public class ImageContentViewPagerAdapter extends PagerAdapter {
	protected Context mContext;
	private ArrayList<ImageContentInfor> infors;
	private RadioGroup mIndicator;
	private ArrayList<String> strlist;

	public ImageContentViewPagerAdapter(Context context,
			ArrayList<ImageContentInfor> infors) {
		this.mContext = context;
		this.infors = infors;
		init();
	}

	public void setInfors(ArrayList<ImageContentInfor> infors) {
		this.infors = infors;
		init();
	}

	private void init() {
		// With a null or empty list, strlist is left as it was rather than cleared.
		if (infors != null && infors.size() > 0) {
			strlist = new ArrayList<String>();
			for (int i = 0; i < infors.size(); i++) {
				// The large URLs are kept in the same order as infors, so the position passed on
				// tap indexes the matching entry.
				strlist.add(i, infors.get(i).getImgurlbig());
			}
		}

	}

	/**
	 * Pages are never removed, which is what lets instantiateItem find an existing page by child
	 * index.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view;
		if (container.getChildAt(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.viewpager_imageview3, null);

			final ImageView imageView = (ImageView) view
					.findViewById(R.id.imageview);
			// A null, empty or literal "null" URL shows the large default image without attempting
			// a load.
			if (infors.get(position).getImgurl() != null
					&& !"".equals(infors.get(position).getImgurl())
					&& !"null".equals(infors.get(position).getImgurl())) {
				try {
					URL url = new URL(infors.get(position).getImgurl());
					((BaseActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(imageView, url,
									mContext));

				} catch (IOException e) {
					imageView.setImageResource(R.drawable.default_image_big);
				}
			} else {
				imageView.setImageResource(R.drawable.default_image_big);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext,
							ShowLargePicActivity.class);
					it.putExtra("position", position);
					it.putExtra("imagelist", strlist);
					mContext.startActivity(it);
				}
			});
			container.addView(view, position);
		} else {
			view = container.getChildAt(position);
		}
		return view;
	}

	@Override
	public int getCount() {
		return infors == null || infors.size() == 0 ? 0 : infors.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity comparison is enough.
		return arg0 == arg1;
	}

	public ViewGroup getIndicator() {
		return mIndicator;
	}
}
