package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

/**
 * 每日好券的分类列表：每行一个分类名称（点击由所在页处理）
 */
public class CouponTypeAdapter extends HemaAdapter {
	private ArrayList<TypeInfor> types;

	public CouponTypeAdapter(Context mContext, ArrayList<TypeInfor> types) {
		super(mContext);
		this.types = types;
	}

	@Override
	public boolean isEmpty() {
		return types == null || types.size() == 0;
	}

	@Override
	public int getCount() {
		return isEmpty() ? 1 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_poptwo, null);
			convertView.setTag(R.id.TAG_VIEWHOLDER, convertView.findViewById(R.id.textview));
		}
		((TextView) convertView.getTag(R.id.TAG_VIEWHOLDER)).setText(types.get(position).getName());
		return convertView;
	}
}
