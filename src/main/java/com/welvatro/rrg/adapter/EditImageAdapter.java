/*
 * Shows the editable photo wall of the personal profile: images from imagePaths (server URLs or
 * local paths) plus an add cell, capped at MAX cells, with EditPersonInforActivity as the host for
 * add and delete. Views are recycled through a ViewHolder stored under TAG_VIEWHOLDER. A server
 * image, found by matching getImgurlbig in images, is handed to the host with currPath set. A
 * local image is deleted from disk and removed from imagePaths by value.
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
import com.welvatro.rrg.activity.EditPersonInforActivity;
import com.welvatro.rrg.module.ImageContentInfor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 编辑个人资料的照片墙：服务器上的图片（网址）和新选的本地图片，最后一格为添加（最多8张）
 */
public class EditImageAdapter extends HemaAdapter {
	/**
	 * Maximum number of cells in the grid.
	 */
	private static final int MAX = 8;
	private ArrayList<String> imagePaths;
	private ArrayList<ImageContentInfor> images;
	/** 正在删除的服务器图片，删除成功后由页面从imagePaths中移除 */
	public String currPath;

	public EditImageAdapter(Context mContext, ArrayList<String> imagePaths,
			ArrayList<ImageContentInfor> images) {
		super(mContext);
		this.imagePaths = imagePaths;
		this.images = images;
	}

	@Override
	public int getCount() {
		int size = imagePaths.size();
		// Example: 5 paths give 6 cells; 8 or more paths give exactly 8 cells, so no add cell
		// appears and any path past the eighth is not shown.
		return size < MAX ? size + 1 : MAX;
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
		ViewHolder holder;
		// The holder is created only on first inflation and then read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_editimage, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageview);
			holder.delete = (ImageView) convertView.findViewById(R.id.imageview_0);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// Because views are recycled, the add cell hides the delete icon and image cells show it
		// again.
		if (position == imagePaths.size()) {// 添加
			holder.delete.setVisibility(View.GONE);
			holder.image.setImageResource(R.drawable.img_add);
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((EditPersonInforActivity) mContext).showImageWay();
				}
			});
			return convertView;
		}
		final String path = imagePaths.get(position);
		final int index = position;
		holder.delete.setVisibility(View.VISIBLE);
		XtomImageTask task;
		// A malformed URL means a local path, which is loaded by its string.
		try {
			task = new XtomImageTask(holder.image, new URL(path), mContext);
		} catch (MalformedURLException e) {
			task = new XtomImageTask(holder.image, path, mContext);
		}
		holder.image.setImageResource(R.drawable.default_image);
		((BaseActivity) mContext).imageWorker.loadImage(task);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				it.putExtra("position", index);
				// Hands the viewer a copy of the current paths.
				it.putExtra("imagelist", new ArrayList<String>(imagePaths));
				mContext.startActivity(it);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(path);
			}
		});
		return convertView;
	}

	/**
	 * 服务器上的图片请求删除，本地图片直接删掉
	 */
	private void delete(String path) {
		// Server images are only requested for deletion here; the list is not changed until the
		// host acts.
		if (images != null) {
			for (ImageContentInfor infor : images) {
				if (path.equals(infor.getImgurlbig())) {
					currPath = path;
					((EditPersonInforActivity) mContext).deleteImage(infor);
					return;
				}
			}
		}
		new File(path).delete();
		// ArrayList.remove(Object) drops only the first equal string, so one of two duplicate
		// paths remains.
		imagePaths.remove(path);
		notifyDataSetChanged();
	}

	/**
	 * Caches a cell's two image views so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		ImageView image;
		ImageView delete;
	}
}
