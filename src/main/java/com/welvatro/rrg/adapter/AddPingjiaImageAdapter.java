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
import com.welvatro.rrg.activity.PingJiaAddActivity;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 评价图片：已选的本地图片（点击看大图，可删除），不足4张时最后一格为添加
 */
public class AddPingjiaImageAdapter extends HemaAdapter {
	private static final int MAX = 4;// 评价最多4张图
	private View rootview;
	private ArrayList<String> imageLists;

	public AddPingjiaImageAdapter(Context mContext, View rootview,
			ArrayList<String> imageLists, String flag) {
		super(mContext);
		this.rootview = rootview;
		this.imageLists = imageLists;
	}

	@Override
	public int getCount() {
		return imageLists.size() < MAX ? imageLists.size() + 1 : imageLists.size();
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
		if (position == imageLists.size()) {
			// 添加
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_add,
					null);
			ImageView add = (ImageView) view.findViewById(R.id.imageview);
			add.setImageResource(R.drawable.img_add);
			view.findViewById(R.id.textview).setVisibility(View.GONE);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((PingJiaAddActivity) mContext).showImageWay();
				}
			});
			return view;
		}
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_imagecontent, null);
		ImageView image = (ImageView) view.findViewById(R.id.imageview);
		ImageView delete = (ImageView) view.findViewById(R.id.textview);
		final String path = imageLists.get(position);
		((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
				image, path, mContext));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLargeImageView large = new ShowLargeImageView(
						(BaseActivity) mContext, rootview);
				large.show();
				large.setImagePath(path);
			}
		});
		delete.setImageResource(R.drawable.buy_image_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageLists.remove(path);
				new File(path).delete();
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
