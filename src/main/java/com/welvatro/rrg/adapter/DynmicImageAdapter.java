package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.ImageContentInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 动态的图片九宫格：显示小图，点击看大图（列表为null或空时不显示任何格子）
 */
public class DynmicImageAdapter extends HemaAdapter {
	private ArrayList<ImageContentInfor> images;

	public DynmicImageAdapter(Context mContext, ArrayList<ImageContentInfor> images) {
		super(mContext);
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.griditem_social_image, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		try {
			URL url = new URL(images.get(position).getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					imageView, url, mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		convertView.setTag(R.id.TAG, position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> imagelist = new ArrayList<String>();
				for (ImageContentInfor image : images)
					imagelist.add(image.getImgurlbig());
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				it.putExtra("position", (Integer) v.getTag(R.id.TAG));
				it.putStringArrayListExtra("imagelist", imagelist);
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
}
