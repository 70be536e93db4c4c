/*
 * Shows a list of goods one per row, each with an image, name, brief, price, optional
 * struck-through old price, sold count and up to five badges. An empty or null list yields one
 * row, which getView fills with the base class's empty view. Rows are recycled with a holder
 * tagged on the row view, and images are queued on the XtomListView by position. Tapping a row
 * opens the goods detail screen with that item's id.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class GoodListAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	private XtomListView mListView;

	public GoodListAdapter(Context mContext, ArrayList<GoodsListInfor> goods,
			XtomListView mListView) {
		super(mContext);
		this.goods = goods;
		this.mListView = mListView;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// Keeps one row for the empty view when there are no goods; isEmpty applies the same test.
		return goods == null || goods.size() == 0 ? 1 : goods.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_good, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			// The holder lives under the TAG key and the bound item under the button key, so both
			// can be stored on the same row view.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsListInfor infor = goods.get(position);
		setdata(holder, convertView, infor, position);
		return convertView;
	}

	private void setdata(ViewHolder holder, View view, GoodsListInfor infor,
			int position) {
		try {
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, url,
					mContext);
			// Image loading is handed to the list view keyed by row position. An unparseable URL
			// shows the placeholder at once.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e1) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.text_name.setText(infor.getName());
		holder.text_brief.setText(infor.getBrief());
		holder.text_price.setText("￥" + infor.getPrice());
		// An empty old price is hidden; otherwise the old price is shown with a strike-through. It
		// is made visible again here because a recycled row may have hidden it.
		if (isNull(infor.getOldprice())) {
			holder.text_oldprice.setVisibility(View.GONE);
		} else {
			holder.text_oldprice.setVisibility(View.VISIBLE);
			holder.text_oldprice.setText("￥" + infor.getOldprice());
			holder.text_oldprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder.text_buycount
				.setText("已售"+(isNull(infor.getPaycount()) ? "0" : infor.getPaycount()));
		// Each badge flag hides its badge only when it is exactly "0". Any other value, including
		// null, shows the badge.
		if ("0".equals(infor.getRecflag())) {
			holder.img_tuijian.setVisibility(View.GONE);
		} else {
			holder.img_tuijian.setVisibility(View.VISIBLE);
		}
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

		view.setTag(R.id.button, infor);
		// The click handler reads the item from the tag at click time, so a recycled row opens the
		// goods last bound to it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.button);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});

	}

	private void findview(ViewHolder holder, View view) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.img_tuijian = (ImageView) view.findViewById(R.id.imageview_0);
		holder.text_name = (TextView) view.findViewById(R.id.textview_0);
		holder.text_zhe = (TextView) view.findViewById(R.id.textview_1);
		holder.text_wai = (TextView) view.findViewById(R.id.textview_2);
		holder.text_ershou = (TextView) view.findViewById(R.id.textview_3);
		holder.text_baoyou = (TextView) view.findViewById(R.id.textview_4);
		holder.text_brief = (TextView) view.findViewById(R.id.textview_5);
		holder.text_price = (TextView) view.findViewById(R.id.textview_6);
		holder.text_oldprice = (TextView) view.findViewById(R.id.textview_7);
		holder.text_buycount = (TextView) view.findViewById(R.id.textview_8);

	}

	private static class ViewHolder {
		ImageView imageView;
		ImageView img_tuijian;
		TextView text_name;
		TextView text_zhe;
		TextView text_wai;
		TextView text_ershou;
		TextView text_baoyou;
		TextView text_brief;
		TextView text_price;
		TextView text_oldprice;
		TextView text_buycount;
	}

}
