/*
 * Shows goods-library search results with image, name, price and type name. No click listener is
 * set here, so taps are left to the list's owner. A null or empty list gives a single getEmptyView
 * row. Images load through the host BaseActivity's imageWorker.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 商品库的搜索结果：图片、名称、价格和分类，点击由页面处理
 */
public class SearchNewGoodsAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;

	public SearchNewGoodsAdapter(Context mContext, ArrayList<GoodsListInfor> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// One row is kept for the empty state.
		return isEmpty() ? 1 : goods.size();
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// Views without a holder tag are not result rows, so a new row is inflated for them.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_tempgood, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageview);
			holder.name = (TextView) convertView.findViewById(R.id.textview);
			holder.price = (TextView) convertView.findViewById(R.id.textview_0);
			holder.type = (TextView) convertView.findViewById(R.id.textview_1);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		GoodsListInfor infor = goods.get(position);
		// An imgurl that is not a valid URL shows the default image.
		try {
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.image, url, mContext));
		} catch (MalformedURLException e) {
			holder.image.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		// Price is shown after a yuan sign; for example, "12.5" becomes "￥12.5".
		holder.price.setText("￥" + infor.getPrice());
		holder.type.setText(infor.getType_name());
		return convertView;
	}

	/**
	 * Caches the four views of a result row.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView name, price, type;
	}
}
