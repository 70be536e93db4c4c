/*
 * Shows a shop's images for EditShopActivity in a RecyclerView where position 0 is always an add
 * button and position n shows images.get(n-1). Each image is loaded through the activity's
 * imageWorker, either from a local path or from a URL, at the pixel size of the add-button
 * drawable. Tapping an image opens a large view of it. Tapping its delete control removes it from
 * the list: a local image is also removed from the activity's imageList and deleted from disk,
 * while a server image goes through the activity's deleteImage.
 */
package com.welvatro.rrg.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.EditShopActivity;
import com.welvatro.rrg.module.ImageContentInfor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class ShopEditImageAdapter extends RecyclerView.Adapter<ShopEditImageAdapter.MyViewHolder> implements View.OnClickListener{
	private EditShopActivity mContext;
	private ArrayList<ImageContentInfor> images;
	private View rootView;
	private XtomImageTask.Size size;
	private ShowLargeImageView mView;
	/**
	 * The image whose delete control was tapped last; it is assigned before deleteImage runs.
	 */
	public ImageContentInfor dPath;

	public ShopEditImageAdapter(EditShopActivity mContext,
			ArrayList<ImageContentInfor> images, View view) {
		this.mContext = mContext;
		this.images = images;
		this.rootView = view;
		// The add drawable's width and height become the target size for every loaded thumbnail.
		Bitmap bitmap = ((BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.img_add)).getBitmap();
		size = new XtomImageTask.Size(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public int getItemCount() {
		// 首项为添加按钮
		return isEmpty() ? 1:images.size()+1;
	}
	private boolean isEmpty() {
		return images==null || images.size()==0;
	}
	@Override
	public int getItemViewType(int position) {
		// Type 0 marks only the add button; onCreateViewHolder receives this type in its parameter
		// named position.
		return position==0 ? 0 : 1;
	}
	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		if (position==0) {
			holder.delete.setVisibility(View.INVISIBLE);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets flag 2 and the position on the activity before asking it to offer ways
					// to pick an image.
					mContext.flag=2;
					mContext.position=position;
					mContext.showImageWay();
				}
			});
		} else {
			ImageContentInfor infor = images.get(position-1);
			// A null or empty local path means a server image: the thumbnail comes from imgurl and
			// the larger URL is kept as the click tag.
			if (null == infor.getLocalpath()|| "".equals(infor.getLocalpath())) {
				try {
					URL url = new URL(infor.getImgurl());
					XtomImageTask task = new XtomImageTask(holder.imageView,
							url, mContext, size);
					mContext.imageWorker.loadImage(task);
				} catch (MalformedURLException e) {
					holder.imageView.setImageResource(R.drawable.default_image);
				}
				holder.imageView.setTag(R.id.TAG, infor.getImgurlbig());
				holder.imageView.setOnClickListener(this);
				holder.delete.setTag(infor);
				holder.delete.setOnClickListener(this);
			} else {
				holder.delete.setTag(infor);
				holder.delete.setOnClickListener(this);
				
				XtomImageTask task = new XtomImageTask(holder.imageView, 
						images.get(position - 1).getLocalpath(), mContext, size);
				mContext.imageWorker.loadImage(task);
				// The local path becomes the click tag; in onClick it fails to parse as a URL,
				// which routes it to the local large-image view.
				holder.imageView.setTag(R.id.TAG, images.get(position - 1).getLocalpath());
				holder.imageView.setOnClickListener(this);
			}
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup group, int position) {
		 View view = null;
		 if (mContext instanceof EditShopActivity) {
			 if (position==0) {
				 view = LayoutInflater.from(mContext).inflate(R.layout.item_add,
							null);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_imagecontent,
						null);
			}
		}
		return new MyViewHolder(view);
	}
	public class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		ImageView delete;
		public MyViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.imageview);
			// The delete control is an ImageView with the id textview, and onClick matches on that
			// id.
			delete = (ImageView) itemView.findViewById(R.id.textview);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview:
			// The tag is either a large-image URL or a local path. A string that parses as a URL
			// opens ShowLargePicActivity with a one-item list at index 0; otherwise the exception
			// branch shows ShowLargeImageView over rootView.
			String iPath = (String) v.getTag(R.id.TAG);
			 URL url = null;
		     try {
		    	 url = new URL(iPath);
		    	 Intent it = new Intent(mContext, ShowLargePicActivity.class);
				 ArrayList<String> urllist = new ArrayList<String>();
				 urllist.add(iPath);
				 it.putExtra("imagelist", urllist);
				 it.putExtra("position", 0);
				 mContext.startActivity(it);
		     } catch (MalformedURLException e1) {
		    	 // 本地图片
		    	 mView = new ShowLargeImageView(mContext, rootView);
				 mView.show();
				 mView.setImagePath(iPath);
		     }
			break;
		case R.id.textview:
			mContext.flag=2;
			dPath = (ImageContentInfor) v.getTag();
			// For a local image, the entry is dropped from the activity's imageList and the file
			// is deleted from disk.
			if (null!=dPath.getLocalpath() && !"".equals(dPath.getLocalpath())) {
				File file = new File(dPath.getLocalpath());
				mContext.imageList.remove(dPath);
				file.delete();
			}else {
				mContext.deleteImage();
			}
			
			// The entry is removed from the adapter's list in both cases, and the whole list is
			// refreshed because every later position shifts down by one.
			images.remove(dPath);
			notifyDataSetChanged();
			break;
		}
	}

}
