package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.DistrictInfor;

import java.util.ArrayList;

/**
 * 两列弹出菜单的第一列（地区）：名称，选中的一行高亮
 */
public class DistrictPopOneAdapter extends HemaAdapter {
	private ArrayList<DistrictInfor> districts;
	private int sel;

	public DistrictPopOneAdapter(Context mContext,
			ArrayList<DistrictInfor> districts, int sel) {
		super(mContext);
		this.districts = districts;
		this.sel = sel;
	}

	public void setfenleis(ArrayList<DistrictInfor> districts, int sel) {
		this.districts = districts;
		this.sel = sel;
	}

	public void setfenleis_sel(int sel) {
		this.sel = sel;
	}

	@Override
	public int getCount() {
		return districts == null ? 0 : districts.size();
	}

	@Override
	public Object getItem(int position) {
		return districts.get(position);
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
		DistrictInfor infor = districts.get(position);
		name.setText(infor.getName());
		// 选中行白底红字，其余灰底黑字
		if (position == sel) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			name.setTextColor(mContext.getResources().getColor(R.color.hong));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.browse_pop_bg));
			name.setTextColor(mContext.getResources().getColor(R.color.word_black));
		}
		convertView.setTag(R.id.TAG, infor);
		return convertView;
	}
}
