/*
 * Lists exchange records by name, points spent and time, and a click on a row opens
 * ExchangeResultActivity with that record's id. With no records, getCount reports one row and
 * isEmpty is true, so getView returns getEmptyView instead of a record row. The adapter is the
 * single click listener for all rows and finds the record through the row's TAG.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.ExchangeResultActivity;
import com.welvatro.rrg.module.ExchangeDetailInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

/**
 * 兑换记录列表，点一行打开兑换详情
 */
public class ExchangeRecordAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<ExchangeDetailInfor> records;

	public ExchangeRecordAdapter(Context mContext,
			ArrayList<ExchangeDetailInfor> records) {
		super(mContext);
		this.records = records;
	}

	@Override
	public int getCount() {
		int size = records == null ? 0 : records.size();
		// A null or empty list still counts one row so the empty view can be shown.
		return size == 0 ? 1 : size;
	}

	@Override
	public boolean isEmpty() {
		int size = records == null ? 0 : records.size();
		return size == 0;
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
		ViewHolder holder;
		// A recycled view with no holder tag cannot be bound, so a record layout is inflated in
		// its place.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_exchangerecord, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textview);
			holder.score = (TextView) convertView.findViewById(R.id.textview_0);
			holder.regdate = (TextView) convertView.findViewById(R.id.textview_1);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		ExchangeDetailInfor infor = records.get(position);
		holder.name.setText(infor.getName());
		// Points are shown as spent; for example, score 100 becomes "-100积分".
		holder.score.setText("-" + infor.getScore() + "积分");
		// regdate is formatted to minute precision, such as "2000-01-01 08:30".
		holder.regdate.setText(XtomTimeUtil.TransTime(infor.getRegdate(),
				"yyyy-MM-dd HH:mm"));
		// Stores the record on the row so the shared onClick can tell which row was tapped.
		convertView.setTag(R.id.TAG, infor);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ExchangeDetailInfor infor = (ExchangeDetailInfor) v.getTag(R.id.TAG);
		Intent it = new Intent(mContext, ExchangeResultActivity.class);
		it.putExtra("id", infor.getId());
		mContext.startActivity(it);
	}

	private static class ViewHolder {
		TextView name;
		TextView score;
		TextView regdate;
	}
}
