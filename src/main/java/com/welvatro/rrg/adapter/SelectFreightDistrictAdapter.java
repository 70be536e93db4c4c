/*
 * Lists districts for a freight-area choice, or one empty-view row when there are none. Checking a
 * district's box marks the whole district as chosen; the state is mirrored in both DistrictInfor
 * and the public isChecked list at the same position. Tapping the name opens SelectCityActivity
 * for a finer choice, with a result expected by the host SelectFreightListActivity. If the box is
 * already checked, a tap on the name only shows a toast.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.SelectCityActivity;
import com.welvatro.rrg.activity.SelectFreightListActivity;
import com.welvatro.rrg.module.DistrictInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

public class SelectFreightDistrictAdapter extends HemaAdapter{
	private ArrayList<DistrictInfor> districts;
	public SelectFreightDistrictAdapter(Context mContext,
			ArrayList<DistrictInfor> districts1) {
		super(mContext);
		districts=districts1;
		// isChecked stays null for a null or empty list, and otherwise has one false per district,
		// in list order.
		if(districts!=null&&districts.size()>0){
			isChecked=new ArrayList<Boolean>();
			for(int i=0;i<districts.size();i++){
				isChecked.add(i, false);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return districts==null||districts.size()==0;
	}

	@Override
	public int getCount() {
		return districts==null||districts.size()==0?1:districts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_freightlist, null);
				holder=new ViewHolder();
				findview(holder,view);
				view.setTag(R.id.TAG, holder);
			} else {
				view = convertView;
				holder=(ViewHolder) view.getTag(R.id.TAG);
			}
			DistrictInfor districtInfor=districts.get(position);
			holder.text_name.setText(districtInfor.getName());
			holder.checkBox.setChecked(districtInfor.isChecked());
			// The position is stored so the listener writes the matching isChecked index even
			// after the row view is recycled.
			holder.checkBox.setTag(R.id.button, position);
			holder.checkBox.setTag(R.id.button_0, districtInfor);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DistrictInfor p=(DistrictInfor) v.getTag(R.id.button_0);
					int pos=(Integer) v.getTag(R.id.button);
					CheckBox checkBox=(CheckBox) v;
					if(checkBox.isChecked()){
						p.setChecked(true);
						// isChecked and the DistrictInfor flag are set together, so either one can
						// be read for the result.
						isChecked.set(pos, true);
					}else{
						p.setChecked(false);
						isChecked.set(pos, false);
					}
				}
			});
			holder.text_name.setTag(R.id.button_1, districtInfor);
			holder.text_name.setTag(R.id.button_2, holder);
			holder.text_name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DistrictInfor infor=(DistrictInfor) v.getTag(R.id.button_1);
					ViewHolder h=(ViewHolder) v.getTag(R.id.button_2);
					// A checked district already covers all of its cities, so a short toast
					// replaces the city picker.
					if(h.checkBox.isChecked()){
						XtomToastUtil.showShortToast(mContext, "您已经选择了该省的全部地区");
					}else{
						Intent it=new Intent(mContext, SelectCityActivity.class);
						it.putExtra("id", infor.getId());
						((SelectFreightListActivity)mContext).startActivityForResult(it, R.id.layout);
					}
				}
			});
		}
		return view;
	}
	private void findview(ViewHolder holder,View view) {
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		holder.text_name = (TextView) view.findViewById(R.id.textview);
	}
	/**
	 * Public, position-aligned selection flags; null when the adapter was built with no districts.
	 */
	public ArrayList<Boolean> isChecked;
	private static class ViewHolder {
		CheckBox checkBox;
		TextView text_name;
	}
}
