/*
 * Shows home-page type cells with an icon and a name. The icon is loaded through the imageWorker
 * of the host BaseFragmentActivity, and a URL that cannot be parsed shows the default image. The
 * adapter is the shared click listener: it reads the TypeInfor from the tapped cell's TAG and
 * opens TypeHotelActivity or TypeOtherActivity with the TypeInfor passed as "type".
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseFragmentActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.TypeHotelActivity;
import com.welvatro.rrg.activity.TypeOtherActivity;
import com.welvatro.rrg.module.TypeInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 首页分类格子：图标和名称，点击进入该分类（"住"进酒店分类页，其他进其他分类页）。
 * mContext须是BaseFragmentActivity（用它的imageWorker加载图标）
 */
public class TypeGridViewAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<TypeInfor> types;

	public TypeGridViewAdapter(Context mContext, ArrayList<TypeInfor> types) {
		super(mContext);
		this.types = types;
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created on inflation and reused for recycled cells.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_type, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageview);
			holder.name = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		TypeInfor type = types.get(position);
		// A malformed imgurl falls back to the default image.
		try {
			URL url = new URL(type.getImgurl());
			((BaseFragmentActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.image, url, mContext));
		} catch (MalformedURLException e) {
			holder.image.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(type.getName());
		// Stored so the shared onClick knows which type was tapped.
		convertView.setTag(R.id.TAG, type);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		TypeInfor type = (TypeInfor) v.getTag(R.id.TAG);
		Intent it;
		// Either condition is enough; for example, a type with id "5" named "住" still opens
		// TypeHotelActivity.
		if ("2".equals(type.getId()) || "住".equals(type.getName())) {
			it = new Intent(mContext, TypeHotelActivity.class);
		} else {
			it = new Intent(mContext, TypeOtherActivity.class);
		}
		// The whole TypeInfor is passed, so the target page needs no extra lookup.
		it.putExtra("type", type);
		mContext.startActivity(it);
	}

	/**
	 * Caches the icon and name views of a cell.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
