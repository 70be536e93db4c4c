/*
 * Full-screen, focusable popup that lists TypeInfor names in one column below an anchor view. The
 * adapter reads the items field directly, so setitems swaps the list and notifies the adapter.
 * Callers attach item-click and dismiss listeners and close the popup with dimiss. Tapping the
 * downview area also closes it.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.rrg.R;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

import xtom.frame.XtomObject;

/**
 * 单列弹出菜单（活动类型等）：一列TypeInfor名称，getItemAtPosition得到该TypeInfor
 */
public class HuodongPopupMenu extends XtomObject {
	private PopupWindow mWindow;
	private Context mContext;
	private ViewGroup mViewGroup;
	private ListView listview;
	private ArrayList<TypeInfor> items = new ArrayList<TypeInfor>();
	private ItemAdapter adapter;

	public HuodongPopupMenu(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// PopupWindow needs a background drawable to close on outside touches and the back key.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable, so the popup takes key events, including back.
		mWindow.setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.popup_onelist, null);
		// Tapping this part of the popup layout closes the popup, the same as calling dimiss.
		mViewGroup.findViewById(R.id.downview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dimiss();
					}
				});
		listview = (ListView) mViewGroup.findViewById(R.id.listview);
		adapter = new ItemAdapter();
		listview.setAdapter(adapter);
		mWindow.setContentView(mViewGroup);
	}

	public void setitems(ArrayList<TypeInfor> items) {
		// A null argument becomes an empty list, so the adapter never sees null. The given list is
		// kept, not copied, so later edits to it show only after another notify.
		this.items = items == null ? new ArrayList<TypeInfor>() : items;
		adapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	public void setlistviewclick(AdapterView.OnItemClickListener l) {
		// Callback positions index the current items list.
		listview.setOnItemClickListener(l);
	}

	public void setondismisslisener(PopupWindow.OnDismissListener l) {
		mWindow.setOnDismissListener(l);
	}

	public void dimiss() {
		mWindow.dismiss();
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the TypeInfor itself, which ListView.getItemAtPosition hands to click
			// handlers.
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. The text and the hidden image are set on every bind, so a reused
			// row shows nothing from its previous item.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_orderby, null);
			((TextView) convertView.findViewById(R.id.textview)).setText(items
					.get(position).getName());
			// This menu never shows the check image of the shared row layout.
			convertView.findViewById(R.id.imageview).setVisibility(View.INVISIBLE);
			return convertView;
		}
	}
}
