package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.GoodAddActivity;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 添加商品的图片：已选的本地图片（点击看大图，可删除），不足8张时最后一格为添加；
 * contents是与图片一一对应的图片说明
 */
public class AddGoodImageAdapter extends HemaAdapter {
	private static final int MAX = 8;// 商品最多8张图
	private View rootView;
	private ArrayList<String> imagePaths;
	private ArrayList<String> contents;

	public AddGoodImageAdapter(Context mContext, View rootView,
			ArrayList<String> imagePaths, ArrayList<String> contents) {
		super(mContext);
		this.rootView = rootView;
		this.imagePaths = imagePaths;
		this.contents = contents;
	}

	@Override
	public int getCount() {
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
					((GoodAddActivity) mContext).showImageWay();
				}
			});
			return view;
		}
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_imagecontent, null);
		ImageView image = (ImageView) view.findViewById(R.id.imageview);
		ImageView delete = (ImageView) view.findViewById(R.id.textview);
		final int index = position;
		final String path = imagePaths.get(position);
		((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
				image, path, mContext));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLargeImageView large = new ShowLargeImageView(
						(BaseActivity) mContext, rootView);
				large.show();
				large.setImagePath(path);
			}
		});
		delete.setImageResource(R.drawable.seller_image_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 图片和它的说明一起去掉
				imagePaths.remove(index);
				if (index < contents.size())
					contents.remove(index);
				new File(path).delete();
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
