/*
 * Lays goods out two per row in the listitem_shopdetail3 layout: row p shows goods[2p] on the left
 * and goods[2p+1] on the right. getCount rounds the list size up to whole rows, and a null or
 * empty list gets one row holding the inherited empty view. The screen width is read once in the
 * constructor. setImageSize uses it to give each image half of the width less the margin_20
 * dimension, in a 3:4 width-to-height shape. Each half stores its own item under its own tag and
 * opens GoodsDetailInforActivity with that item's id and flag "1". mContext must be a BaseActivity
 * for image loading.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class GoodsTwoListAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	private int width;

	public GoodsTwoListAdapter(Context context,
			ArrayList<GoodsListInfor> goods) {
		super(context);
		this.goods = goods;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The stored width is what setImageSize divides for every row, so image sizes follow the
		// display width at construction time.
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (goods == null || goods.size() == 0) {
			count = 1;
		} else {
			// The item count is halved and rounded up: 5 goods give 5/2 = 2 with remainder 1, so 3
			// rows; 4 goods give exactly 2.
			count = goods.size() / 2;
			int remainder = goods.size() % 2;
			if (!(remainder == 0)) {
				count++;
			}
		}
		return count;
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
		ViewHolder3 viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder3();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.listitem_shopdetail3, null);
			findview3(viewHolder, view);
			view.setTag(R.id.button, viewHolder);
		} else {
			// The holder is kept under R.id.button on the row, apart from the kind_10 and kind_11
			// tags on the two halves.
			viewHolder = (ViewHolder3) view.getTag(R.id.button);
		}
		setdata3(viewHolder, position);
		return view;
	}

	private void setdata3(ViewHolder3 viewHolder, int position) {
		GoodsListInfor infor_0 = null, infor_1 = null;
		// For any row below getCount, index 2p is in range, so infor_0 is set. With 5 goods, row 2
		// yields indices 4 and 5; since 5 is not less than 5, infor_1 stays null.
		if (position * 2 < goods.size()) {
			infor_0 = goods.get(position * 2);
		}
		if (position * 2 + 1 < goods.size()) {
			infor_1 = goods.get(position * 2 + 1);
		}
		setGoodData(viewHolder, infor_0, infor_1);
	}

	private void setGoodData(ViewHolder3 viewHolder, GoodsListInfor infor_0,
			GoodsListInfor infor_1) {

		// An item with no image URL, or one that does not parse, shows the default image; the cast
		// requires a BaseActivity.
		if (isNull(infor_0.getImgurl())) {
			viewHolder.imageView_0.setImageResource(R.drawable.default_image);
		} else {
			try {
				URL url = new URL(infor_0.getImgurl());
				((BaseActivity) mContext).imageWorker
						.loadImage(new XtomImageTask(viewHolder.imageView_0,
								url, mContext));
			} catch (MalformedURLException e) {
				viewHolder.imageView_0
						.setImageResource(R.drawable.default_image);
			}
		}
		// Here the badge needs recflag to be exactly "1"; null or any other value hides it.
		if("1".equals(infor_0.getRecflag())){
			viewHolder.image_tuijian_0.setVisibility(View.VISIBLE);
		}else{
			viewHolder.image_tuijian_0.setVisibility(View.GONE);
		}
		viewHolder.text_name_0.setText(infor_0.getName());
		// A missing price still renders as ￥0, so the price line is never blank.
		viewHolder.text_price_0.setText(isNull(infor_0.getPrice()) ? "￥0" : "￥"+infor_0.getPrice());
		// The old price is blanked rather than hidden, so the row keeps its layout; when present
		// it carries a 元 suffix and strike-through.
		if(isNull(infor_0.getOldprice())){
			viewHolder.text_oldprice_0.setText("");
		}else{
			viewHolder.text_oldprice_0.setText(infor_0.getOldprice()+"元");
			viewHolder.text_oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		viewHolder.text_desc_0.setText(infor_0.getBrief());
		// Both add icons are always hidden in this adapter.
		viewHolder.image_add_0.setVisibility(View.INVISIBLE);
		

		// INVISIBLE rather than GONE keeps the empty right cell's space, so a lone left item stays
		// half-width on the last odd row.
		if (infor_1 == null) {
			viewHolder.layout_1.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.layout_1.setVisibility(View.VISIBLE);
			if (isNull(infor_1.getImgurl())) {
				viewHolder.imageView_1.setImageResource(R.drawable.default_image);
			} else {
				try {
					URL url = new URL(infor_1.getImgurl());
					((BaseActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(viewHolder.imageView_1,
									url, mContext));
				} catch (MalformedURLException e) {
					viewHolder.imageView_1
							.setImageResource(R.drawable.default_image);
				}
			}
			if("1".equals(infor_1.getRecflag())){
				viewHolder.image_tuijian_1.setVisibility(View.VISIBLE);
			}else{
				viewHolder.image_tuijian_1.setVisibility(View.GONE);
			}
			viewHolder.image_add_1.setVisibility(View.INVISIBLE);
			viewHolder.text_name_1.setText(infor_1.getName());
			viewHolder.text_price_1.setText(isNull(infor_1.getPrice()) ? "￥0" : "￥"+infor_1.getPrice());
			if(isNull(infor_1.getOldprice())){
				viewHolder.text_oldprice_1.setText("");
			}else{
				viewHolder.text_oldprice_1.setText(infor_1.getOldprice()+"元");
				viewHolder.text_oldprice_1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			viewHolder.text_desc_1.setText(infor_1.getBrief());
			// The right cell's item is tagged under kind_11 and re-tagged on every bind, so a
			// recycled row opens the item it currently shows.
			viewHolder.layout_1.setTag(R.id.kind_11, infor_1);
			viewHolder.layout_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsListInfor infor = (GoodsListInfor) v
							.getTag(R.id.kind_11);
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("flag", "1");
					mContext.startActivity(it);
				}
			});
			// The right image is only resized when a right item exists.
			setImageSize(viewHolder.imageView_1);
		}
		// The left item is tagged under kind_10 so the left click never picks up the right cell's
		// item.
		viewHolder.layout_0.setTag(R.id.kind_10, infor_0);
		viewHolder.layout_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_10);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				it.putExtra("flag", "1");
				mContext.startActivity(it);
			}
		});
		
		setImageSize(viewHolder.imageView_0);
	}

	private void setImageSize(View imageView) {
		int margin = mContext.getResources().getDimensionPixelOffset(
				R.dimen.margin_20);
		// Integer arithmetic throughout: with width 1080 and margin 40, itemWidth is 520 and the
		// height is 520/3*4 = 173*4 = 692, because the division truncates before the multiply.
		int itemWidth = (width - margin) / 2;
		// New params replace the image's layout params from XML, so rules or margins set there for
		// the image are not kept.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				itemWidth, itemWidth / 3 * 4);
		imageView.setLayoutParams(params);
	}

	/** =======================ViewHolder3============================= */

	private static class ViewHolder3 {
		ImageView imageView_0, imageView_1;
		TextView text_name_0, text_price_0, text_oldprice_0, text_desc_0,text_name_1, text_price_1, text_oldprice_1,
				text_desc_1;
		ImageView image_tuijian_0, image_tuijian_1, image_add_0,
				image_add_1;
		RelativeLayout layout_0, layout_1;
	}

	/**
	 * The left half uses imageview_0, _2, _3 and textview_0 to _3, while the right half uses
	 * imageview_1, _4, _5 and textview_4 to _7; the layout must match this split.
	 */
	private void findview3(ViewHolder3 viewHolder, View view) {
		viewHolder.layout_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
		viewHolder.imageView_0 = (ImageView) view.findViewById(R.id.imageview_0);
		viewHolder.image_tuijian_0 = (ImageView) view
				.findViewById(R.id.imageview_2);
		viewHolder.image_add_0 = (ImageView) view
				.findViewById(R.id.imageview_3);

		viewHolder.text_name_0 = (TextView) view.findViewById(R.id.textview_0);
		viewHolder.text_price_0 = (TextView) view.findViewById(R.id.textview_1);
		viewHolder.text_oldprice_0 = (TextView) view
				.findViewById(R.id.textview_2);
		viewHolder.text_desc_0 = (TextView) view.findViewById(R.id.textview_3);

		viewHolder.layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		viewHolder.imageView_1 = (ImageView) view.findViewById(R.id.imageview_1);
		viewHolder.image_tuijian_1 = (ImageView) view
				.findViewById(R.id.imageview_4);
		viewHolder.image_add_1 = (ImageView) view
				.findViewById(R.id.imageview_5);

		viewHolder.text_name_1 = (TextView) view.findViewById(R.id.textview_4);
		viewHolder.text_price_1 = (TextView) view.findViewById(R.id.textview_5);
		viewHolder.text_oldprice_1 = (TextView) view
				.findViewById(R.id.textview_6);
		viewHolder.text_desc_1 = (TextView) view.findViewById(R.id.textview_7);

	}
}
