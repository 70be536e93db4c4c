/*
 * Renders a list of shop orders. Each row shows the trade number and a stack of goods rows that is
 * rebuilt on every bind. A null or empty list still counts as one row, and getView fills that row
 * with HemaAdapter's empty view. Rows are recycled through a ViewHolder kept under the R.id.button
 * tag, and the bound order is kept under R.id.dialog so the click listener opens the detail screen
 * for whatever order the row currently shows. Image loading and startActivityForResult both cast
 * the context to BaseActivity, so any other context throws ClassCastException.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.ManageOrderActivity;
import com.welvatro.rrg.activity.ShopOrderDetailInforActivity;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.OrderListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class ShopOrderListAdapter extends HemaAdapter {
	private ArrayList<OrderListInfor> orders;

	public ShopOrderListAdapter(Context mContext,
			ArrayList<OrderListInfor> orders) {
		super(mContext);
		this.orders = orders;
	}

	/**
	 * Only swaps the backing list and does not call notifyDataSetChanged, so the list redraws only
	 * after the caller notifies it.
	 */
	public void setOrders(ArrayList<OrderListInfor> orders) {
		this.orders = orders;
	}

	@Override
	public boolean isEmpty() {
		return (orders == null || orders.size() == 0);
	}

	@Override
	public int getCount() {
		// An empty or null list still reports one row so getView can return the empty view; e.g.
		// null gives count 1 while isEmpty is true.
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
					R.layout.listitem_shopordr, null);
			holder = new ViewHolder();
			holder.text_orderno = (TextView) convertView
					.findViewById(R.id.textview);
			holder.layout_good = (LinearLayout) convertView
					.findViewById(R.id.linearlayout);
			// The holder goes under a resource-id key rather than the plain tag, so the keyed
			// order tag set later can share the same view.
			convertView.setTag(R.id.button, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.button);
		}
		OrderListInfor infor = orders.get(position);
		holder.text_orderno.setText("订单号:" + infor.getTrade_no());
		// A recycled row still holds the goods views of its previous order, and without clearing
		// them the goods would pile up across binds.
		if (holder.layout_good.getChildCount() > 0) {
			holder.layout_good.removeAllViews();
		}
		ArrayList<OrderGoodListInfor> goods = infor.getMapItems();
		if (goods != null && goods.size() > 0) {
			for (int i = 0; i < goods.size(); i++) {
				// Each good gets a freshly inflated row with no reuse, so the cost of a bind grows
				// with the number of goods in the order.
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_shopordergood, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageview);
				try {
					URL url = new URL(goods.get(i).getImgurl());
					((BaseActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(imageView, url,
									mContext));
				} catch (MalformedURLException e) {
					// A URL string that java.net.URL cannot parse shows the bundled default image
					// and skips loading.
					imageView.setImageResource(R.drawable.default_image);
				}
				TextView text_goodname = (TextView) view
						.findViewById(R.id.textview_0);
				text_goodname.setText(goods.get(i).getName());

				TextView text_price = (TextView) view
						.findViewById(R.id.textview_1);
				text_price.setText("￥" + goods.get(i).getPrice());
				TextView text_bycount = (TextView) view
						.findViewById(R.id.textview_2);
				text_bycount.setText("X" + goods.get(i).getBuycount());
				holder.layout_good.addView(view);
			}
		}
		// The click handler reads the order from this tag rather than capturing infor, so a
		// recycled view always opens the order it is bound to now.
		convertView.setTag(R.id.dialog, infor);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderListInfor infor = (OrderListInfor) v
						.getTag(R.id.dialog);
				Intent it = new Intent(mContext,
						ShopOrderDetailInforActivity.class);
				// The host (ManageOrderActivity or SearchOrderListActivity) gets the detail screen's
				// result under request code R.id.layout.
				it.putExtra("id", infor.getId());
				((BaseActivity) mContext).startActivityForResult(it, R.id.layout);
			}
		});

		return convertView;
	}

	/**
	 * Caches the two lookups done once per inflated row so rebinding skips findViewById.
	 */
	private static class ViewHolder {
		TextView text_orderno;
		LinearLayout layout_good;
	}

}
