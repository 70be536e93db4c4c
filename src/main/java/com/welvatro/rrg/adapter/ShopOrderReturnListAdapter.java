/*
 * Lists goods from returned orders, with one row per OrderGoodListInfor showing its trade number,
 * image, name, price and quantity. A null or empty list shows a single empty-view row. findivew
 * fills a ViewHolder that is stored under R.id.button, and the bound item is tagged under
 * R.id.decode for the click listener. Image loading casts the context to BaseActivity and the
 * click casts it to ShopGoodsReturnActivity, so a context of any other type throws
 * ClassCastException.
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
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.ShopGoodsReturnActivity;
import com.welvatro.rrg.activity.ShopOrderReturnDetailInforActivity;
import com.welvatro.rrg.module.OrderGoodListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class ShopOrderReturnListAdapter extends HemaAdapter {
	private ArrayList<OrderGoodListInfor> orders;

	public ShopOrderReturnListAdapter(Context mContext,
			ArrayList<OrderGoodListInfor> orders) {
		super(mContext);
		this.orders = orders;
	}

	@Override
	public boolean isEmpty() {
		return (orders == null || orders.size() == 0);
	}

	@Override
	public int getCount() {
		// Reserves one row for the empty view when there is no data; e.g. an empty list gives
		// count 1.
		return (orders == null || orders.size() == 0) ? 1 : orders.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shoporderreturn, null);
			holder = new ViewHolder();
			// Must run before the holder is tagged, because rebinding later reads these fields
			// straight from the tagged holder.
			findivew(holder, convertView);
			convertView.setTag(R.id.button, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.button);
		}
		OrderGoodListInfor infor = orders.get(position);

		holder.text_tradeno.setText("订单号: " + infor.getTrade_no());
		// An image URL that cannot be parsed falls back to the default drawable instead of
		// starting a load.
		try {
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.text_goodname.setText(infor.getName());
		holder.text_price.setText("￥" + infor.getPrice());
		holder.text_buycount.setText("X" + infor.getBuycount());
		// Reading the item back from the tag keeps the click tied to the current binding of a
		// recycled view.
		convertView.setTag(R.id.decode, infor);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderGoodListInfor infor = (OrderGoodListInfor) v
						.getTag(R.id.decode);
				Intent it = new Intent(mContext,
						ShopOrderReturnDetailInforActivity.class);
				// The return detail screen is opened for a result, which the host activity
				// receives under request code R.id.layout.
				it.putExtra("id", infor.getId());
				((ShopGoodsReturnActivity) mContext).startActivityForResult(it,
						R.id.layout);

			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView text_tradeno;
		ImageView imageView;
		TextView text_goodname;
		TextView text_price;
		TextView text_buycount;

	}

	/**
	 * Fills all five holder fields from the row layout, and getView depends on every one of them
	 * being set.
	 */
	private void findivew(ViewHolder holder, View view) {
		holder.text_tradeno = (TextView) view.findViewById(R.id.textview);
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.text_goodname = (TextView) view.findViewById(R.id.textview_0);
		holder.text_price = (TextView) view.findViewById(R.id.textview_1);
		holder.text_buycount = (TextView) view.findViewById(R.id.textview_2);

	}
}
