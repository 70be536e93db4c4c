/*
 * Drives the shop image grid of EditShopActivity, with an add tile first and then one tile per
 * image path. Tapping the add tile sets the activity's flag to 2 and opens its image chooser. Each
 * other position maps to images[position - 1]. The adapter itself handles taps on a thumbnail,
 * which open a full-size preview, and on the delete button, which deletes the file, drops the path
 * and refreshes the grid.
 */
package com.welvatro.rrg.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.EditShopActivity;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class ShopUnEditImageAdapter extends
		RecyclerView.Adapter<ShopUnEditImageAdapter.MyViewHolder> implements
		View.OnClickListener {
	private EditShopActivity mContext;
	private ArrayList<String> images;
	private XtomImageTask.Size size;
	private View rootView;
	private ShowLargeImageView mView;

	public ShopUnEditImageAdapter(EditShopActivity mContext,
			ArrayList<String> images, View view) {
		this.mContext = mContext;
		this.images = images;
		this.rootView = view;
		// 图片尺寸与添加按钮图片一致
		Bitmap bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.img_add)).getBitmap();
		// Thumbnails are requested at the size of the add button bitmap so every tile in the grid
		// has the same size.
		this.size = new XtomImageTask.Size(bitmap.getWidth(), bitmap.getHeight());
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
		// Unlike the list adapters, this notifies the RecyclerView itself after the swap.
		notifyDataSetChanged();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public MyViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.imageview);
			delete = (ImageView) itemView.findViewById(R.id.textview);
		}

		ImageView imageView;
		ImageView delete;
	}

	@Override
	public int getItemCount() {
		// One extra slot is kept for the add tile; e.g. 3 images give 4 items, and null or empty
		// gives just the add tile.
		return images == null || images.size() == 0 ? 1 : images.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 for the add tile, 1 for image rows.
		return position == 0 ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// 第一项为添加按钮
		if (position == 0) {
			// 隐藏删除按钮
			holder.delete.setVisibility(View.INVISIBLE);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.flag = 2;
					mContext.showImageWay();
				}
			});

		} else {
			// Offset by one for the add tile, so position 1 reads images[0].
			String path = images.get(position - 1);
			// The delete view keeps the path in its plain tag, while the image view uses the keyed
			// R.id.TAG, and onClick reads each one accordingly.
			holder.delete.setTag(path);
			holder.delete.setOnClickListener(this);

			HemaActivity activity = mContext;
			XtomImageTask imageTask = new XtomImageTask(holder.imageView, path,
					mContext, size);
			activity.imageWorker.loadImage(imageTask);

			holder.imageView.setTag(R.id.TAG, path);
			holder.imageView.setOnClickListener(this);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		View view = null;
		// mContext is declared as EditShopActivity, so this check passes whenever the field is
		// non-null.
		if (mContext instanceof EditShopActivity) {
			if (position == 0) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_add,
						null);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_imagecontent, null);
			}
		}
		return new MyViewHolder(view);
	}

	@Override
	public void onClick(View v) {
		// Routes by view id: the image view opens the preview and the delete button, whose id is
		// textview, removes the image.
		switch (v.getId()) {
		case R.id.imageview:
			String iPath = (String) v.getTag(R.id.TAG);
			// A new preview is built on each tap and anchored to the root view passed to the
			// constructor.
			mView = new ShowLargeImageView(mContext, rootView);
			mView.show();
			mView.setImagePath(iPath);
			break;
		case R.id.textview:
			String dPath = (String) v.getTag();
			// Deleting removes the file from disk as well as from the list; remove(Object) drops
			// the first string equal to the path.
			File file = new File(dPath);
			file.delete();
			this.images.remove(dPath);
			this.notifyDataSetChanged();
		default:
			break;
		}
	}

}
