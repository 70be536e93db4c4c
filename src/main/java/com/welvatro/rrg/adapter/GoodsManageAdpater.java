/*
 * Binds goods into listitem_goodmanage rows showing a rounded image, a badge, name, price, total
 * sales and stock, each row with three tap targets. Tapping the row opens EditGoodInforActivity
 * for a result, tapping image_yulan opens GoodsDetailInforActivity, and tapping image_share opens
 * AtPersonActivity with the whole item. A null or empty list reports one row, which is filled by
 * the inherited empty view. The ViewHolder is stored on the row under R.id.button, and each
 * clickable child keeps the item under its own tag, so a listener always reads the item from the
 * view that was tapped. mContext must be a BaseActivity, both for image loading and for starting
 * the edit screen for a result.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.AtPersonActivity;
import com.welvatro.rrg.activity.EditGoodInforActivity;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.activity.ManageGoodActivity;
import com.welvatro.rrg.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 商品列表
 * 
 */
public class GoodsManageAdpater extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;

	public GoodsManageAdpater(Context context,
			ArrayList<GoodsListInfor> goods) {
		super(context);
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null||goods.size() == 0;
	}
	@Override
	public int getCount() {
		if (goods == null ||goods.size() == 0) {
			// One row is reserved for the empty view; this condition must match isEmpty so getView
			// never indexes an empty list.
			return 1;
		} else {
			return goods.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (isEmpty()) {
			return getEmptyView(viewGroup);
		}
		ViewHolder viewHolder;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.listitem_goodmanage,
					null);
			viewHolder = new ViewHolder();
			findview(viewHolder, view);
			// The holder is keyed by R.id.button on the row itself. The children use the plain
			// tag, R.id.button_0 and R.id.button_1, so none of them overwrites it.
			view.setTag(R.id.button, viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag(R.id.button);
		}
		GoodsListInfor infor = goods.get(position);
		setdata(viewHolder, infor);
		return view;
	}
	
	/**
	 * Rewrites every field and listener, since recycled rows keep whatever the previous item set.
	 */
	private void setdata(ViewHolder viewHolder,
			GoodsListInfor infor) {
		try {
			URL url = new URL(infor.getImgurl());
			// The radius is applied before the load on each bind. A malformed URL falls back to
			// the default image, and the cast requires mContext to be a BaseActivity.
			viewHolder.image_avatar.setCornerRadius(5);
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					viewHolder.image_avatar, url, mContext));
		} catch (MalformedURLException e) {
			viewHolder.image_avatar.setImageResource(R.drawable.default_image);
		}
		
		// INVISIBLE keeps the badge's space in the row, so text alignment does not shift. Any
		// recflag other than "0", null included, shows the badge.
		if("0".equals(infor.getRecflag())){
			viewHolder.image_tuijian.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.image_tuijian.setVisibility(View.VISIBLE);
		}
		viewHolder.text_goodname.setText(infor.getName());
		viewHolder.text_price.setText("￥"+infor.getPrice());
		viewHolder.text_sellcount.setText("总销量"+infor.getPaycount());
		viewHolder.text_remaincount.setText("库存"+infor.getRemaincount());
		
		// The plain (unkeyed) tag holds the item for the row click; it is replaced on each bind so
		// the listener sees the current item.
		viewHolder.layout_good.setTag(infor);
		viewHolder.layout_good.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsListInfor  info = (GoodsListInfor)v.getTag();
				// The edit screen is started for a result from the hosting BaseActivity with
				// R.id.layout as the request code, so results come back to that activity under
				// that code.
				Intent it = new Intent(mContext, EditGoodInforActivity.class);
				it.putExtra("id", info.getId());
				((BaseActivity)mContext).startActivityForResult(it, R.id.layout);
			}
		});
		
		viewHolder.image_yulan.setTag(R.id.button_0, infor);
		viewHolder.image_yulan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor)v.getTag(R.id.button_0);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
		
		viewHolder.image_share.setTag(R.id.button_1, infor);
		viewHolder.image_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor)v.getTag(R.id.button_1);
				Intent it = new Intent(mContext, AtPersonActivity.class);
				it.putExtra("flag", "1");
				// The whole item object travels in the Intent, so GoodsListInfor must fit a
				// Serializable or Parcelable putExtra overload.
				it.putExtra("infor",infor);
				mContext.startActivity(it);
			}
		});
	}

	/** =======================ViewHolder============================= */
	private static class ViewHolder {
		RoundedImageView image_avatar;
		TextView text_goodname,text_price,text_sellcount,text_remaincount;
		
		ImageView image_tuijian,image_yulan,image_share;
		
		RelativeLayout layout_good;
	}

	/**
	 * The ids must exist in listitem_goodmanage; layout_good receives the row click and the two
	 * image views receive the preview and share clicks.
	 */
	private void findview(ViewHolder viewHolder, View view) {
		viewHolder.layout_good = (RelativeLayout) view.findViewById(R.id.layout);
		
		viewHolder.image_avatar = (RoundedImageView) view
				.findViewById(R.id.imageview_0);
		
		viewHolder.image_tuijian = (ImageView) view.findViewById(R.id.imageview);
		
		viewHolder.text_goodname = (TextView) view.findViewById(R.id.textview);
		viewHolder.text_price = (TextView) view.findViewById(R.id.textview_0);
		viewHolder.text_sellcount = (TextView) view.findViewById(R.id.textview_1);
		viewHolder.text_remaincount = (TextView) view.findViewById(R.id.textview_2);
		
		viewHolder.image_yulan = (ImageView) view.findViewById(R.id.imageview_2);
		viewHolder.image_share = (ImageView) view.findViewById(R.id.imageview_3);
	}
}
