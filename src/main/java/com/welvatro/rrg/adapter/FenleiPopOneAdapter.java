/*
 * Fills the first column of a two-column popup with TypeInfor names and highlights the row at
 * index sel. The setters only replace fields, so the caller must call notifyDataSetChanged for a
 * change to show. Each row carries its TypeInfor under TAG for a click handler outside this class.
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
 * 两列弹出菜单的第一列（分类）：名称，选中的一行高亮
 */
public class FenleiPopOneAdapter extends HemaAdapter {
	private ArrayList<TypeInfor> fenleis;
	/**
	 * Index of the highlighted row; a value outside the list highlights nothing.
	 */
	private int sel;

	public FenleiPopOneAdapter(Context mContext, ArrayList<TypeInfor> fenleis,
			int sel) {
		super(mContext);
		this.fenleis = fenleis;
		this.sel = sel;
	}

	/**
	 * Does not refresh the list by itself.
	 */
	public void setfenleis(ArrayList<TypeInfor> fenleis, int sel) {
		this.fenleis = fenleis;
		this.sel = sel;
	}

	/**
	 * Only moves the highlight; it shows after the caller refreshes the list.
	 */
	public void setfenleis_sel(int sel) {
		this.sel = sel;
	}

	@Override
	public int getCount() {
		return fenleis == null ? 0 : fenleis.size();
	}

	@Override
	public Object getItem(int position) {
		return fenleis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_popone, null);
		TextView name = (TextView) convertView.findViewById(R.id.textview);
		TypeInfor infor = fenleis.get(position);
		name.setText(infor.getName());
		// 选中行白底红字，其余灰底黑字
		if (position == sel) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			name.setTextColor(mContext.getResources().getColor(R.color.hong));
		} else {
			// Both branches set colours, so a recycled row that was highlighted is reset.
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.browse_pop_bg));
			name.setTextColor(mContext.getResources().getColor(R.color.word_black));
		}
		// Lets an outside item click handler read the chosen TypeInfor from the row.
		convertView.setTag(R.id.TAG, infor);
		return convertView;
	}
}
