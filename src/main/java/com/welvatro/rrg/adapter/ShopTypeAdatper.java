/*
 * Shows a checkable list of TypeInfor entries. The checked state lives on each TypeInfor, so it
 * survives view recycling. Tapping the checkbox copies its new state into the model, and tapping
 * the row flips both the checkbox and the model. The holder and the item are attached with
 * distinct resource-id tags so each listener can read them back. A null or empty list shows a
 * single empty-view row.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

public class ShopTypeAdatper extends HemaAdapter {
	private ArrayList<TypeInfor> infors;
	/**
	 * The constructor fills this with one false per entry, while getView reads the state from
	 * TypeInfor.isChecked instead.
	 */
	private ArrayList<Boolean> isChecked = new ArrayList<Boolean>();
	/**
	 * Holds the holder of the most recently clicked row, and both click listeners write it.
	 */
	private ViewHolder holder1;

	public ShopTypeAdatper(Context mContext, ArrayList<TypeInfor> infors) {
		super(mContext);
		this.infors = infors;
		// A null list leaves isChecked empty and makes the adapter show its empty view.
		if (infors != null) {
			for (int i = 0; i < infors.size(); i++) {
				isChecked.add(i, false);
			}
		}

	}

	@Override
	public boolean isEmpty() {
		return (infors == null || infors.size() == 0);
	}

	@Override
	public int getCount() {
		return (infors == null || infors.size() == 0) ? 1 : infors.size();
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
					R.layout.listitem_shoptype, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textview);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(R.id.button, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.button);
		}
		TypeInfor infor = infors.get(position);

		holder.name.setText(infor.getName());
		// Reset from the model on every bind, because a recycled checkbox still shows the previous
		// row's state.
		holder.checkBox.setChecked(infor.isChecked());
		holder.checkBox.setTag(R.id.btn_refresh, holder);
		holder.checkBox.setTag(R.id.button_0, infor);

		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder1 = (ViewHolder) v.getTag(R.id.btn_refresh);
				TypeInfor infor = (TypeInfor) v.getTag(R.id.button_0);
				CheckBox checkBox = (CheckBox) v;
				// By the time onClick runs, the CheckBox has already toggled itself, so isChecked
				// here is the new state to store.
				if (checkBox.isChecked()) {
					infor.setChecked(true);

				} else {
					infor.setChecked(false);

				}

			}
		});
		convertView.setTag(R.id.checkbox, infor);
		convertView.setTag(R.id.CAMERA, holder);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder1 = (ViewHolder) v.getTag(R.id.CAMERA);
				TypeInfor infor = (TypeInfor) v.getTag(R.id.checkbox);
				// A tap on the row outside the checkbox does not toggle it, so this flips it by
				// hand and mirrors the result into the model; e.g. an unchecked row becomes
				// checked in both the view and infor.
				if (holder1.checkBox.isChecked()) {
					holder1.checkBox.setChecked(false);
					infor.setChecked(false);
				} else {
					holder1.checkBox.setChecked(true);
					infor.setChecked(true);
				}

			}
		});

		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		CheckBox checkBox;

	}

}
