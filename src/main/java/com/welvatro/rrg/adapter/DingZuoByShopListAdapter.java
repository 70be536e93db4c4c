package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.BookShopListInfor;

import java.util.ArrayList;

/**
 * 店铺的排队情况：每种桌型一行，显示桌型（人数）、当前叫号和等待桌数
 */
public class DingZuoByShopListAdapter extends HemaAdapter {
	private ArrayList<BookShopListInfor> infors;

	public DingZuoByShopListAdapter(Context mContext,
			ArrayList<BookShopListInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		return isEmpty() ? 1 : infors.size();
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
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_dingzuo, null);
			holder = new ViewHolder();
			holder.text_count = (TextView) convertView.findViewById(R.id.textview_0);
			holder.text_number = (TextView) convertView.findViewById(R.id.textview_1);
			holder.text_bookcount = (TextView) convertView.findViewById(R.id.textview_2);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		BookShopListInfor infor = infors.get(position);
		holder.text_count.setText(infor.getCount());
		holder.text_number.setText("当前叫号：" + infor.getNumber());
		holder.text_bookcount.setText("等待" + infor.getBookcount() + "桌");
		return convertView;
	}

	private static class ViewHolder {
		TextView text_count;
		TextView text_number;
		TextView text_bookcount;
	}
}
