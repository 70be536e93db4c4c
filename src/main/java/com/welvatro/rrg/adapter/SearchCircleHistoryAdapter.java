/*
 * Shows the social search history: one row per keyword plus a trailing "清空搜索记录" row when there is
 * any history. The context must be a SearchCircleFragementActivity, which handles clicks. A
 * keyword row stores its string under TAG, and the clear row stores null. onClick uses that
 * difference to either clear the history or search the keyword again.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.SearchCircleFragementActivity;

import java.util.ArrayList;

/**
 * 社交搜索的记录列表：每行一个关键词，点击再次搜索；有记录时最后一行"清空搜索记录"
 */
public class SearchCircleHistoryAdapter extends HemaAdapter implements View.OnClickListener {
	private SearchCircleFragementActivity activity;
	private ArrayList<String> strs;

	public SearchCircleHistoryAdapter(Context mContext, ArrayList<String> strs) {
		super(mContext);
		// Throws ClassCastException if the context is any other activity.
		this.activity = (SearchCircleFragementActivity) mContext;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		// Example: 3 keywords give 4 rows; null or empty gives 0 rows, so no clear row either.
		return strs == null || strs.size() == 0 ? 0 : strs.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The last position is the clear row, which has no item.
		return position < strs.size() ? strs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_history, null);
		TextView text = (TextView) convertView.findViewById(R.id.textview);
		// Positions below the list size are keywords; the one position after them is the clear
		// row.
		if (position < strs.size()) {
			text.setText(strs.get(position));
			text.setTextColor(mContext.getResources().getColor(R.color.word_black));
			convertView.setTag(R.id.TAG, strs.get(position));
		} else {
			text.setText("清空搜索记录");
			text.setTextColor(mContext.getResources().getColor(R.color.hong));
			// The tag must be reset to null because a recycled keyword row may become the clear
			// row.
			convertView.setTag(R.id.TAG, null);
		}
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String str = (String) v.getTag(R.id.TAG);
		// A null tag marks the clear row.
		if (str == null)
			activity.Clear_HistoryList();
		else
			activity.select_search_str(str, false);
	}
}
