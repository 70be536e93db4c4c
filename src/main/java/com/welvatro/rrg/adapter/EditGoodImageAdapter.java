/*
 * Shows a good's images as a grid of cells, where each entry in imagePaths is either a server URL
 * or a local file path, followed by an add cell while there are fewer than MAX images. The flag
 * picks the host activity that handles add and delete: "1" means EditGoodInforActivity, and any
 * other value means GoodAddActivity. mContext must also be a BaseActivity so its imageWorker can
 * load the pictures. A path that matches an entry's big image URL in images is deleted through the
 * host, with currPath noting it. Any other path is deleted as a local file and removed here from
 * imagePaths and, at the same index, from contents.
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
import com.welvatro.rrg.activity.EditGoodInforActivity;
import com.welvatro.rrg.activity.GoodAddActivity;
import com.welvatro.rrg.module.ImageContentInfor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 编辑商品的图片：服务器上的图片（网址）和新选的本地图片，不足8张时最后一格为添加。
 * flag "1" 页面是EditGoodInforActivity，"2" 是GoodAddActivity（从商品库添加）
 */
public class EditGoodImageAdapter extends HemaAdapter {
	/**
	 * Image cap; once imagePaths holds this many, the add cell is no longer counted.
	 */
	private static final int MAX = 8;
	private ArrayList<String> imagePaths;
	private ArrayList<ImageContentInfor> images;
	private String flag;
	private ArrayList<String> contents;
	/** 正在删除的服务器图片，删除成功后由页面从imagePaths中移除 */
	public String currPath;

	public EditGoodImageAdapter(Context mContext, ArrayList<String> imagePaths,
			ArrayList<ImageContentInfor> images, String flag,
			ArrayList<String> contents) {
		super(mContext);
		this.imagePaths = imagePaths;
		this.images = images;
		this.flag = flag;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		// Example: 3 paths give 4 cells, the last one being add; 8 paths give 8 cells and no add
		// cell.
		return imagePaths.size() < MAX ? imagePaths.size() + 1 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The add cell sits right after the last path, and getCount only includes it while below
		// MAX.
		if (position == imagePaths.size()) {
			// 添加
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_add,
					null);
			ImageView add = (ImageView) view.findViewById(R.id.imageview);
			add.setImageResource(R.drawable.img_add);
			view.findViewById(R.id.textview).setVisibility(View.GONE);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or any other non-"1" flag falls to the GoodAddActivity cast.
					if ("1".equals(flag))
						((EditGoodInforActivity) mContext).showImageWay();
					else
						((GoodAddActivity) mContext).showImageWay();
				}
			});
			return view;
		}
		// A fresh view is inflated on every call and convertView is ignored, so no image or
		// listener from another position is carried over.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_imagecontent, null);
		ImageView image = (ImageView) view.findViewById(R.id.imageview);
		ImageView delete = (ImageView) view.findViewById(R.id.textview);
		// Position and path are captured for the click listeners below.
		final int index = position;
		final String path = imagePaths.get(position);
		XtomImageTask task;
		// A path that parses as a URL is loaded from the network; a MalformedURLException marks it
		// as a local path, which is loaded from its string form.
		try {
			task = new XtomImageTask(image, new URL(path), mContext);
		} catch (MalformedURLException e) {
			task = new XtomImageTask(image, path, mContext);
		}
		// Placeholder stays until the loader delivers the real image.
		image.setImageResource(R.drawable.default_image);
		((BaseActivity) mContext).imageWorker.loadImage(task);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				it.putExtra("position", index);
				// The viewer gets a copy, so later edits to imagePaths do not change the list it
				// was started with.
				it.putExtra("imagelist", new ArrayList<String>(imagePaths));
				mContext.startActivity(it);
			}
		});
		delete.setImageResource(R.drawable.seller_image_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(index, path);
			}
		});
		return view;
	}

	/**
	 * 服务器上的图片请求删除，本地图片直接删掉（连同说明）
	 */
	private void delete(int index, String path) {
		// A match on getImgurlbig marks a server image: nothing is removed here, and the host is
		// asked to delete it.
		if (images != null) {
			for (ImageContentInfor infor : images) {
				if (path.equals(infor.getImgurlbig())) {
					currPath = path;
					if ("1".equals(flag))
						((EditGoodInforActivity) mContext).deleteImage(infor);
					else
						((GoodAddActivity) mContext).deleteImage(infor);
					return;
				}
			}
		}
		// Otherwise the path is treated as a local file. contents is only trimmed when it is long
		// enough to hold this index.
		new File(path).delete();
		imagePaths.remove(index);
		if (index < contents.size())
			contents.remove(index);
		// Rebuilds the grid so that positions, and the add cell, follow the shorter list.
		notifyDataSetChanged();
	}
}
