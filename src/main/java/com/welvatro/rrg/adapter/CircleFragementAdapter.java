/*
 * Builds the circle page list. Row 0 is a search entry, row 1 shows up to three topic links plus a
 * my-circle entry, and each row from 2 on is one circle with its image, name, description and
 * distance from the lat and lng given to the constructor. getView chooses one of three layouts by
 * row, inflates and tags a holder only for new views, and setdata dispatches to the matching
 * filler. Taps start the search, topic feed, topic list, my-circle or circle detail activity
 * through mContext. mContext must be a BaseFragmentActivity because circle images are loaded
 * through its imageWorker.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseFragmentActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.CircleDetailInforActivity;
import com.welvatro.rrg.activity.DongTaiListActivity;
import com.welvatro.rrg.activity.MyCircleActivity;
import com.welvatro.rrg.activity.SearchCircleFragementActivity;
import com.welvatro.rrg.activity.TopicInterestActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CircleListInfor;
import com.welvatro.rrg.module.SubjectInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class CircleFragementAdapter extends HemaAdapter {

	private ArrayList<SubjectInfor> topics;
	private ArrayList<CircleListInfor> circles;
	/**
	 * Coordinate text of the reference point; both must parse as numbers, since setdata2 passes
	 * them straight to Double.parseDouble.
	 */
	private String lng;
	private String lat;

	public CircleFragementAdapter(Context mContext,
			ArrayList<SubjectInfor> topics,
			ArrayList<CircleListInfor> circles, String lng, String lat) {
		super(mContext);
		this.topics = topics;
		this.circles = circles;
		this.lng = lng;
		this.lat = lat;
	}

	@Override
	public int getCount() {
		// Two fixed rows come before the circles, so an empty or null list gives 2 and five
		// circles give 7.
		return circles == null || circles.size() == 0 ? 2 : circles.size() + 2;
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
		// Rows 0 and 1 are their own types and each later row is type 2; for example, row 5 is
		// type 2 and shows circles.get(3).
		return position >= 2 ? 2 : position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);
		// With three view types the list recycles a view only into a row of the same type, so its
		// tag holds the matching holder.
		if (convertView == null) {
			view = getview(type);
		} else {
			view = convertView;
		}
		setdata(type, view, position);
		return view;
	}

	private void setdata(int type, View view, int position) {

		switch (type) {
		case 0:
			ViewHolder0 viewHolder0 = (ViewHolder0) view.getTag(R.id.button);
			// A new listener is set on each binding, and it only opens the search activity.
			viewHolder0.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext,
							SearchCircleFragementActivity.class);
					mContext.startActivity(it);
				}
			});
			break;

		case 1:
			ViewHolder1 viewHolder1 = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1(viewHolder1);
			break;
		case 2:
			ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.button_1);
			setdata2(viewHolder, position);
			break;
		}
	}

	private void setdata2(ViewHolder viewHolder, int position) {
		// Only the first circle row shows layout_circle; both branches are needed because a
		// recycled row may have shown or hidden it before.
		if (position == 2) {
			viewHolder.layout_circle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layout_circle.setVisibility(View.GONE);
		}
		// Subtracts the two fixed rows: row 2 shows circles.get(0).
		CircleListInfor infor = circles.get(position - 2);
		try {
			URL url = new URL(infor.getImgurl());
			viewHolder.imageView.setCornerRadius(10);
			// The image goes to the hosting activity's imageWorker instead of a list view, so
			// mContext must be a BaseFragmentActivity for the cast to succeed.
			XtomImageTask task = new XtomImageTask(viewHolder.imageView, url,
					mContext);
			((BaseFragmentActivity) mContext).imageWorker.loadImage(task);

		} catch (MalformedURLException e) {
			// A malformed address skips loading and shows the default image.
			viewHolder.imageView.setImageResource(R.drawable.default_image);
		}
		viewHolder.text_name.setText(infor.getName());
		viewHolder.text_desc.setText(infor.getContent());
		// Unlike the circle's own coordinates, the reference lat and lng get no BaseConfig
		// fallback.
		double lat1 = Double.parseDouble(lat);
		double lng1 = Double.parseDouble(lng);
		double lat2 = Double.parseDouble(isNull(infor.getLat()) ? BaseConfig.LAT
				: infor.getLat());
		double lng2 = Double.parseDouble(isNull(infor.getLng()) ? BaseConfig.LNG
				: infor.getLng());
		double d = BaseUtil.GetDistance(lat1, lng1, lat2, lng2);
		// The distance is turned into a float through its string form before
		// BaseUtil.transDistance formats it.
		String str = BaseUtil.transDistance(Float.parseFloat(String.valueOf(d)));
		viewHolder.text_distance.setText(str);
		// Storing the circle as a tag lets the listener read the circle currently bound to this
		// recycled row.
		viewHolder.layout_conent.setTag(R.id.TAG, infor);
		viewHolder.layout_conent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CircleListInfor info = (CircleListInfor) v.getTag(R.id.TAG);
				Intent it = new Intent(mContext,
						CircleDetailInforActivity.class);
				it.putExtra("id", info.getId());
				mContext.startActivity(it);
			}
		});
	}

	private void setdata1(ViewHolder1 viewHolder) {

		// Null or empty topics hide the whole topic block; otherwise the number of topics decides
		// which text slot becomes the more link.
		if (topics != null && topics.size() != 0) {
			viewHolder.layout_topic.setVisibility(View.VISIBLE);
			// With one topic, text_0 holds it, layout_1 is hidden, and text_1 becomes the more
			// link with the img_topic_more drawable on its right.
			if (topics.size() == 1) {
				BaseUtil.setTextColor(viewHolder.text_0, topics.get(0)
						.getName());
				viewHolder.layout_1.setVisibility(View.GONE);
				viewHolder.text_1.setText("查看更多   ");
				viewHolder.text_1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_topic_more, 0);
				viewHolder.text_0.setOnClickListener(getOnClickListener(0));
				viewHolder.text_1.setOnClickListener(getOnClickListener(4));
			} else if (topics.size() == 2) {
				BaseUtil.setTextColor(viewHolder.text_0, topics.get(0)
						.getName());
				BaseUtil.setTextColor(viewHolder.text_1, topics.get(1)
						.getName());
				viewHolder.layout_1.setVisibility(View.VISIBLE);
				viewHolder.text_2.setText("查看更多   ");
				viewHolder.text_2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_topic_more, 0);
				viewHolder.text_0.setOnClickListener(getOnClickListener(0));
				viewHolder.text_1.setOnClickListener(getOnClickListener(1));
				viewHolder.text_2.setOnClickListener(getOnClickListener(4));
			} else if (topics.size() > 2) {
				BaseUtil.setTextColor(viewHolder.text_0, topics.get(0)
						.getName());
				BaseUtil.setTextColor(viewHolder.text_1, topics.get(1)
						.getName());
				BaseUtil.setTextColor(viewHolder.text_2, topics.get(2)
						.getName());
				viewHolder.layout_1.setVisibility(View.VISIBLE);
				viewHolder.text_3.setText("查看更多   ");
				viewHolder.text_3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_topic_more, 0);
				viewHolder.text_0.setOnClickListener(getOnClickListener(0));
				viewHolder.text_1.setOnClickListener(getOnClickListener(1));
				viewHolder.text_2.setOnClickListener(getOnClickListener(2));
				viewHolder.text_3.setOnClickListener(getOnClickListener(4));
			}
		} else {
			viewHolder.layout_topic.setVisibility(View.GONE);
		}
		// The user is fetched from the application when tapped, not at binding, and its id is
		// passed to MyCircleActivity.
		viewHolder.layout_mycircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				Intent it = new Intent(mContext, MyCircleActivity.class);
				it.putExtra("id", user.getId());
				mContext.startActivity(it);
			}
		});
	}

	// position 0-2 opens that topic's feed, 4 opens the full topic list
	private View.OnClickListener getOnClickListener(final int position) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position here is a slot code, not a list row; the topic is read from topics at
				// click time, so the list must still hold that index then.
				switch (position) {
				case 0:
					Intent it = new Intent(mContext, DongTaiListActivity.class);
					// Topic feeds use keytype 3 with the topic id as keyid.
					it.putExtra("keytype", "3");
					it.putExtra("keyid", topics.get(0).getId());
					it.putExtra("name", "话题动态");
					mContext.startActivity(it);
					break;
				case 1:
					it = new Intent(mContext, DongTaiListActivity.class);
					it.putExtra("keytype", "3");
					it.putExtra("keyid", topics.get(1).getId());
					it.putExtra("name", "话题动态");
					mContext.startActivity(it);
					break;
				case 2:
					it = new Intent(mContext, DongTaiListActivity.class);
					it.putExtra("keytype", "3");
					it.putExtra("keyid", topics.get(2).getId());
					it.putExtra("name", "话题动态");
					mContext.startActivity(it);
					break;
				case 4:
					// The topic list gets keytype 1 and keyid 0 instead of a topic id.
					it = new Intent(mContext, TopicInterestActivity.class);
					it.putExtra("keytype", "1");
					it.putExtra("keyid", "0");
					mContext.startActivity(it);
					break;
				}
			}
		};
	}

	private View getview(int type) {
		View view = null;
		// Each type inflates its own layout and tags its holder under a distinct key that setdata
		// reads back.
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_search, null);
			ViewHolder0 viewHolder0 = new ViewHolder0();
			viewHolder0.layout = (LinearLayout) view
					.findViewById(R.id.layout);
			view.setTag(R.id.button, viewHolder0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_circlefragment_1, null);
			ViewHolder1 viewHolder1 = new ViewHolder1();
			findview1(viewHolder1, view);
			view.setTag(R.id.button_0, viewHolder1);
			break;
		case 2:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_circlefragment_2, null);
			ViewHolder viewHolder = new ViewHolder();
			findview(viewHolder, view);
			view.setTag(R.id.button_1, viewHolder);
			break;
		}
		return view;
	}

	/**
	 * Uses the same view ids as the circle row in CircleAdapter, since both inflate
	 * listitem_circlefragment_2.
	 */
	private void findview(ViewHolder viewHolder, View view) {
		viewHolder.layout_circle = (LinearLayout) view
				.findViewById(R.id.layout);
		viewHolder.layout_conent = (RelativeLayout) view
				.findViewById(R.id.layout_0);
		viewHolder.imageView = (RoundedImageView) view
				.findViewById(R.id.imageview);
		viewHolder.text_name = (TextView) view.findViewById(R.id.textview);
		viewHolder.text_distance = (TextView) view
				.findViewById(R.id.textview_0);
		viewHolder.text_desc = (TextView) view.findViewById(R.id.textview_1);
	}

	/**
	 * layout_topic is the topic block that setdata1 hides when there are no topics.
	 */
	private void findview1(ViewHolder1 viewHolder, View view) {
		viewHolder.layout_topic = (LinearLayout) view
				.findViewById(R.id.layout);
		viewHolder.layout_1 = (LinearLayout) view.findViewById(R.id.layout_1);
		viewHolder.text_0 = (TextView) view.findViewById(R.id.textview_0);
		viewHolder.text_1 = (TextView) view.findViewById(R.id.textview_1);
		viewHolder.text_2 = (TextView) view.findViewById(R.id.textview_2);
		viewHolder.text_3 = (TextView) view.findViewById(R.id.textview_3);
		viewHolder.layout_mycircle = (RelativeLayout) view
				.findViewById(R.id.layout_2);
	}

	private static class ViewHolder1 {
		LinearLayout layout_1;
		TextView text_0;
		TextView text_1;
		TextView text_2;
		TextView text_3;
		LinearLayout layout_topic;
		RelativeLayout layout_mycircle;
	}

	private static class ViewHolder {
		RoundedImageView imageView;
		LinearLayout layout_circle;
		TextView text_name;
		TextView text_distance;
		TextView text_desc;
		RelativeLayout layout_conent;
	}
	private static class ViewHolder0 {
		LinearLayout layout;

	}
}
