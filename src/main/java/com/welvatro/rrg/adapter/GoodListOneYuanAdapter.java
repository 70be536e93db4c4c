/*
 * Binds a list of goods into rows of the listitem_goodoneyuan layout, each showing an image, name,
 * brief, price, a struck-through old price, a sold count and badge views driven by string flags on
 * the item. A null or empty list still reports one row, and getView fills that slot with the
 * inherited empty view. Rows are recycled: the ViewHolder lives on the row under tag R.id.TAG, and
 * the bound item lives under R.id.button. At tap time the click listener reads that tag and opens
 * GoodsDetailInforActivity with the item's id. mContext must be a BaseActivity, because images
 * load through its imageWorker.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/**
 * 商品列表
 * 
 */
public class GoodListOneYuanAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;

	public GoodListOneYuanAdapter(Context context,
			ArrayList<GoodsListInfor> goods) {
		super(context);
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		if (goods == null || goods.size() == 0) {
			// One slot is reserved for the empty view, so isEmpty and getCount must keep the same
			// null-or-empty test or getView would index an empty list.
			return 1;
		} else {
			return goods.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows read from goods directly by position, so nothing relies on item lookup through the
		// adapter.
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
			view = inflater.inflate(R.layout.listitem_goodoneyuan, null);
			viewHolder = new ViewHolder();
			findview(viewHolder, view);
			// The holder's key differs from R.id.button, which setdata uses for the item, so both
			// tags can sit on the same recycled row.
			view.setTag(R.id.TAG, viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag(R.id.TAG);
		}
		GoodsListInfor infor = goods.get(position);
		// Every visible field is rewritten here because a recycled row still carries the previous
		// item's text, visibility and listener.
		setdata(viewHolder, view, infor);
		return view;
	}

	private void setdata(ViewHolder holder, View view, GoodsListInfor infor) {
		try {
			// An unparseable URL falls back to the default image. The cast below throws
			// ClassCastException if mContext is not a BaseActivity.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.text_name.setText(infor.getName());
		holder.text_brief.setText(infor.getBrief());
		holder.text_price.setText("￥" + infor.getPrice());

		// Both branches set visibility because a recycled row may have been hidden by an earlier
		// item.
		if (isNull(infor.getOldprice())) {
			holder.text_oldprice.setVisibility(View.GONE);
		} else {
			holder.text_oldprice.setVisibility(View.VISIBLE);
			holder.text_oldprice.setText("￥" + infor.getOldprice());
			// setPaintFlags replaces the view's paint flags, leaving strike-through as the only
			// one set.
			holder.text_oldprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// A missing pay count is shown as "0", so the text reads 已售0 rather than carrying the
		// missing value.
		holder.text_buycount.setText("已售"
				+ (isNull(infor.getPaycount()) ? "0" : infor.getPaycount()));

		// The img_tuijian view shows only when remaincount is exactly the string "0".
		if ("0".equals(infor.getRemaincount())) {
			holder.img_tuijian.setVisibility(View.VISIBLE);
		} else {
			holder.img_tuijian.setVisibility(View.GONE);
		}

		// For each flag, only the exact string "0" hides its badge; any other value, null
		// included, shows it.
		if ("0".equals(infor.getDiscountflag())) {
			holder.text_zhe.setVisibility(View.GONE);
		} else {
			holder.text_zhe.setVisibility(View.VISIBLE);
		}
		if ("0".equals(infor.getOutflag())) {
			holder.text_wai.setVisibility(View.GONE);
		} else {
			holder.text_wai.setVisibility(View.VISIBLE);
		}

		if ("0".equals(infor.getOldflag())) {
			holder.text_ershou.setVisibility(View.GONE);
		} else {
			holder.text_ershou.setVisibility(View.VISIBLE);
		}

		if ("0".equals(infor.getTransflag())) {
			holder.text_baoyou.setVisibility(View.GONE);
		} else {
			holder.text_baoyou.setVisibility(View.VISIBLE);
		}

		// The item is re-tagged on every bind, so the listener resolves the row's current item,
		// not the one bound when the listener was created.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v
						.getTag(R.id.button);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	/** =======================ViewHolder============================= */
	private static class ViewHolder {
		ImageView imageView, img_tuijian;
		TextView text_name, text_zhe, text_wai, text_ershou, text_baoyou,
				text_brief, text_price, text_oldprice, text_buycount;

	}

	/**
	 * Maps layout ids to holder fields once per inflated row; the ids must match
	 * listitem_goodoneyuan.
	 */
	private void findview(ViewHolder viewHolder, View view) {
		viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview);
		viewHolder.img_tuijian = (ImageView) view
				.findViewById(R.id.imageview_0);
		viewHolder.text_name = (TextView) view.findViewById(R.id.textview_0);
		viewHolder.text_zhe = (TextView) view.findViewById(R.id.textview_1);
		viewHolder.text_wai = (TextView) view.findViewById(R.id.textview_2);
		viewHolder.text_ershou = (TextView) view.findViewById(R.id.textview_3);
		viewHolder.text_baoyou = (TextView) view.findViewById(R.id.textview_4);
		viewHolder.text_brief = (TextView) view.findViewById(R.id.textview_5);
		viewHolder.text_price = (TextView) view.findViewById(R.id.textview_6);
		viewHolder.text_oldprice = (TextView) view.findViewById(R.id.textview_7);
		viewHolder.text_buycount = (TextView) view.findViewById(R.id.textview_8);
	}
}
