/*
 * Adapts a header row plus a list of fee records into a list view. Row 0 shows the user's
 * little_fee amount, and each later row shows one FeeLittleInfor with its avatar, nickname, amount
 * and formatted date. getView picks the row type and inflates a view with a tagged holder only
 * when no recycled view is given. setdata then reads the holder back by its tag key and fills it.
 * Avatar downloads are queued on the XtomListView passed in, keyed by row position.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.FeeLittleInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class CashListAdatper extends HemaAdapter {
	private ArrayList<FeeLittleInfor> infors;
	private User user;
	private XtomListView mListView;

	public CashListAdatper(Context mContext, ArrayList<FeeLittleInfor> infors,
			User user,XtomListView mListView) {
		super(mContext);
		this.infors = infors;
		this.user = user;
		this.mListView = mListView;
	}

	@Override
	public int getCount() {
		// Row 0 is the header, so the count is the list size plus one; a null or empty list still
		// gives the single header row, and three records give four rows.
		return infors == null || infors.size() == 0 ? 1 : infors.size() + 1;

	}
	public void setUser(User user) {
		this.user = user;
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
	public int getItemViewType(int position) {
		// Only row 0 uses the header layout; the two values match getViewTypeCount, so a recycled
		// view comes back only to a row with the same layout.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);
		// A recycled view already carries the holder that getview made for its type, so only a
		// fresh view needs inflating.
		if (convertView == null) {
			view = getview(type);
		} else {
			view = convertView;
		}
		setdata(type, position, view);
		return view;
	}

	private void setdata(int type, int position, View view) {

		switch (type) {
		case 0:
			ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.button);
			// Shows the text 0.0 when the fee is empty; user must be set before the header is
			// bound.
			viewHolder.textView.setText("￥"
					+ (isNull(user.getLittle_fee()) ? "0.0" : user
							.getLittle_fee()));
			break;

		case 1:
			ViewHolder1 viewHolder1 = (ViewHolder1) view
					.getTag(R.id.button_0);
			setdata0(viewHolder1, position);
			break;
		}
	}

	private void setdata0(ViewHolder1 viewHolder1, int position) {
		// Subtracts one because row 0 is the header: row 1 shows infors.get(0).
		FeeLittleInfor info = infors.get(position - 1);
		try {
			viewHolder1.imageView.setCornerRadius(90);
			// A malformed avatar address skips the download and shows the default avatar instead.
			URL url = new URL(info.getAvatar());
			XtomImageTask task = new XtomImageTask(viewHolder1.imageView, url,
					mContext);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			viewHolder1.imageView.setImageResource(R.drawable.default_avatar);
		}
		viewHolder1.nickname.setText(info.getTo_nickname());
		viewHolder1.money.setText("￥" + info.getTotal_fee());
		// Leaves the date blank when regdate is empty rather than passing it to
		// HemaUtil.transTime.
		viewHolder1.regdate.setText(isNull(info.getRegdate())?"":HemaUtil.transTime(info.getRegdate()));
	}

	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_cash0, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) view.findViewById(R.id.textview);
			// Each type stores its holder under its own tag key, which setdata uses to read it
			// back.
			view.setTag(R.id.button, viewHolder);
			break;

		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_cash1, null);
			ViewHolder1 viewHolder0 = new ViewHolder1();
			findview0(viewHolder0, view);
			view.setTag(R.id.button_0, viewHolder0);
			break;
		}
		return view;
	}

	private static class ViewHolder {
		private TextView textView;
	}

	private void findview0(ViewHolder1 viewHolder0, View view) {
		viewHolder0.imageView = (RoundedImageView) view
				.findViewById(R.id.imageview);
		viewHolder0.nickname = (TextView) view.findViewById(R.id.textview);
		viewHolder0.regdate = (TextView) view.findViewById(R.id.textview_0);
		viewHolder0.money = (TextView) view.findViewById(R.id.textview_1);
	}

	private static class ViewHolder1 {
		RoundedImageView imageView;
		TextView nickname;
		TextView regdate;
		TextView money;

	}
}
