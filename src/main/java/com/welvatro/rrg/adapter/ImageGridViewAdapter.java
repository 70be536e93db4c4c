/*
 * Shows the profile photo wall read-only. Each cell loads the entry's imgurl through the host
 * BaseActivity's imageWorker. A tap opens ShowLargePicActivity at that cell's position with the
 * list of every entry's big image URL. The adapter itself is the click listener and finds the
 * position through the row's TAG.
 */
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
 * 个人资料的照片墙（只读），点击查看大图
 */
public class ImageGridViewAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<ImageContentInfor> images;

	public ImageGridViewAdapter(Context mContext, ArrayList<ImageContentInfor> images) {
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
		ImageView imageView;
		// The ImageView itself is used as the holder and stored under TAG_VIEWHOLDER.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_imagewall, null);
			imageView = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(R.id.TAG_VIEWHOLDER, imageView);
		} else {
			imageView = (ImageView) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		ImageContentInfor infor = images.get(position);
		// Any imgurl that is not a valid URL shows the default image instead.
		try {
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					imageView, url, mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		// Boxed position, read back in onClick.
		convertView.setTag(R.id.TAG, position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Big URLs are gathered in the same order as images, so the tapped position points at the
		// same picture in the viewer.
		ArrayList<String> urls = new ArrayList<String>();
		for (ImageContentInfor infor : images) {
			urls.add(infor.getImgurlbig());
		}
		Intent it = new Intent(mContext, ShowLargePicActivity.class);
		it.putExtra("position", (Integer) v.getTag(R.id.TAG));
		it.putExtra("imagelist", urls);
		mContext.startActivity(it);
	}
}
