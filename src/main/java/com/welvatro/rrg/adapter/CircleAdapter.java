/*
 * Shows a list of circles, each with its image, name, description and distance from the stored
 * location, or a single empty-state row when the list is null or empty. isEmpty drives both
 * getCount and getView, so the empty case yields one row built by getEmptyView. Each data row
 * reuses a tagged holder and queues its image on the given XtomListView. Tapping a row opens
 * CircleDetailInforActivity with the circle's id.
 */
package com.welvatro.rrg.adapter;

import com.welvatro.rrg.BaseConfig;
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
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.CircleDetailInforActivity;
import com.welvatro.rrg.module.CircleListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;

public class CircleAdapter extends HemaAdapter {

	private ArrayList<CircleListInfor> circles;
	private boolean isShow;
	private XtomListView mListView;

	public CircleAdapter(Context mContext, ArrayList<CircleListInfor> circles,
			boolean isShow, XtomListView mListView) {
		super(mContext);
		this.circles = circles;
		this.isShow = isShow;
		this.mListView = mListView;
	}

	@Override
	public boolean isEmpty() {

		// Also decides getCount and the early return in getView, so both treat a null list like an
		// empty one.
		return circles == null || circles.size() == 0;
	}

	@Override
	public int getCount() {
		// Returns 1 for an empty list so there is still one row to hold the empty view.
		return circles == null || circles.size() == 0 ? 1 : circles.size();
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
		View view = null;
		// Returns before any holder lookup, so no circles entry is read while the list is empty.
		if (isEmpty()) {
			view = getEmptyView(parent);
			return view;
		}
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_circlefragment_2, null);
			ViewHolder viewHolder = new ViewHolder();
			findview(viewHolder, view);
			view.setTag(R.id.button_1, viewHolder);
		} else {
			view = convertView;
		}
		ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.button_1);
		setdata(viewHolder, position);
		return view;
	}

	private void setdata(ViewHolder viewHolder, int position) {
		// The layout_circle part of the shared row layout is hidden on every row of this adapter.
		viewHolder.layout_circle.setVisibility(View.GONE);
		CircleListInfor infor = circles.get(position);
		try {
			// If the image address is malformed, no download is queued and the default image is
			// shown.
			URL url = new URL(infor.getImgurl());
			viewHolder.imageView.setCornerRadius(10);
			XtomImageTask task = new XtomImageTask(viewHolder.imageView, url,
					mContext);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			viewHolder.imageView.setImageResource(R.drawable.default_image);
		}
		viewHolder.text_name.setText(infor.getName());
		viewHolder.text_desc.setText(infor.getContent());
		// Without a stored position the default one that the start saves is used.
		String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		// Each missing coordinate, whether stored or on the circle, falls back to BaseConfig's
		// default, so a blank value never reaches parseDouble.
		double lat1 = Double.parseDouble(isNull(lat) ? BaseConfig.LAT : lat);
		double lng1 = Double.parseDouble(isNull(lng) ? BaseConfig.LNG : lng);
		double lat2 = Double.parseDouble(isNull(infor.getLat()) ? BaseConfig.LAT : infor.getLat());
		double lng2 = Double.parseDouble(isNull(infor.getLng()) ? BaseConfig.LNG : infor.getLng());
		double d = BaseUtil.GetDistance(lat1, lng1, lat2, lng2);
		// The double distance goes through its string form into a float before
		// BaseUtil.transDistance turns it into display text.
		String str = BaseUtil.transDistance(Float.parseFloat(String.valueOf(d)));
		viewHolder.text_distance.setText(str);
		// When isShow is true the distance is hidden with INVISIBLE, so it keeps its space in the
		// row.
		if (isShow) {
			viewHolder.text_distance.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.text_distance.setVisibility(View.VISIBLE);
		}
		// The circle is stored on the view rather than captured, so after recycling the click
		// reads whichever circle was bound to this row last.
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

	private static class ViewHolder {
		RoundedImageView imageView;
		LinearLayout layout_circle;
		TextView text_name;
		TextView text_distance;
		TextView text_desc;
		RelativeLayout layout_conent;
	}
}
