/*
 * Full-screen popup listing PopItem names in one column below an anchor. Checked items show the
 * check image in R.color.hong, and the rest show word_black text without the image. The adapter
 * reads each item's checked field when it binds a row and keeps no selection of its own. Callers
 * therefore set checked on the items themselves, and the next show redraws them. Item clicks and
 * dismissal go to listeners the caller sets; tapping downview or calling dimiss closes the popup.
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
import com.welvatro.rrg.module.PopItem;

import java.util.ArrayList;

import xtom.frame.XtomObject;

/**
 * 排序方式弹出菜单：一列PopItem名称，checked的一项打勾；getItemAtPosition得到该PopItem
 */
public class OrderbyPopupMenu extends XtomObject {
	private PopupWindow mWindow;
	private Context mContext;
	private ViewGroup mViewGroup;
	private ListView listview;
	private ArrayList<PopItem> items = new ArrayList<PopItem>();
	private ItemAdapter adapter;

	public OrderbyPopupMenu(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// PopupWindow needs a background drawable to close on outside touches and the back key.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.popup_onelist, null);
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

	public void setitems(ArrayList<PopItem> items) {
		// A null argument becomes an empty list. The given list is kept, not copied, so the popup
		// shows later edits to it once it is redrawn.
		this.items = items == null ? new ArrayList<PopItem>() : items;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 每次显示时按各项当前的checked重画勾
	 */
	public void showAsDropDown(View anchor) {
		// Without this notify, checked flags changed since the last draw could show stale marks.
		adapter.notifyDataSetChanged();
		mWindow.showAsDropDown(anchor);
	}

	public void setlistviewclick(AdapterView.OnItemClickListener l) {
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
			// Returns the PopItem itself, which is what getItemAtPosition gives click handlers.
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every attribute that differs between items must be set below
			// on each bind.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_orderby, null);
			PopItem item = items.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.textview);
			name.setText(item.name);
			// Text color and image visibility are set for both checked and unchecked items, so a
			// reused row keeps nothing from another item. The adapter does not limit how many
			// items are checked.
			name.setTextColor(mContext.getResources().getColor(
					item.checked ? R.color.hong : R.color.word_black));
			convertView.findViewById(R.id.imageview).setVisibility(
					item.checked ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
