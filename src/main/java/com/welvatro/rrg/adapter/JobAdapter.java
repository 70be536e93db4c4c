/*
 * Lists job types by name; at level 0, entries whose isChecked is true are coloured main_p. A null
 * or empty list gives one row built by getEmptyView. setTypes only swaps the list, so the caller
 * must refresh the view.
 */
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
 * 职业列表，level 0为一级职业（选中的显示为选中色），1为二级职业
 */
public class JobAdapter extends HemaAdapter {
	private ArrayList<TypeInfor> types;
	/**
	 * Only 0 enables the checked colour; any other value shows every name in word_black.
	 */
	private int level;

	public JobAdapter(Context mContext, ArrayList<TypeInfor> types, int level) {
		super(mContext);
		this.types = types;
		this.level = level;
	}

	/**
	 * Does not notify; call notifyDataSetChanged afterwards.
	 */
	public void setTypes(ArrayList<TypeInfor> types) {
		this.types = types;
	}

	@Override
	public boolean isEmpty() {
		return types == null || types.size() == 0;
	}

	@Override
	public int getCount() {
		// One extra row stands in for the empty state.
		return isEmpty() ? 1 : types.size();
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
		TextView text;
		// A recycled view without a TextView tag is not a name row, so a new one is inflated.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_profilename, null);
			text = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(R.id.TAG_VIEWHOLDER, text);
		} else {
			text = (TextView) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		TypeInfor type = types.get(position);
		text.setText(type.getName());
		// Both branches set a colour so a recycled row never keeps a previous highlight.
		if (level == 0 && type.isChecked()) {
			text.setTextColor(mContext.getResources().getColor(R.color.main_p));
		} else {
			text.setTextColor(mContext.getResources().getColor(R.color.word_black));
		}
		return convertView;
	}
}
