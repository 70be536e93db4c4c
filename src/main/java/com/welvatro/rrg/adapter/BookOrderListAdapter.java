/*
 * Lists one user's queue bookings at shops. A user header is shown only above the first row,
 * holding the username, a level badge and a button to that user's info screen. Each row then shows
 * the booking's shop, status, number, waiting count, ticket time and waiting time. Queued bookings
 * open the shop detail screen when tapped, and cancelled ones do nothing. An empty list yields a
 * single empty-view row.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.BookShopDetailActivity;
import com.welvatro.rrg.activity.MyBookOrderInforActivity;
import com.welvatro.rrg.module.BookOrderListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

public class BookOrderListAdapter extends HemaAdapter {
	private ArrayList<BookOrderListInfor> infors;
	/**
	 * Supplies the header data and the extra for the info screen; every row reads this same user.
	 */
	private User user;
	public BookOrderListAdapter(Context mContext, ArrayList<BookOrderListInfor> infors,User user) {
		super(mContext);
		this.infors = infors;
		this.user = user;
	}
	@Override
	public boolean isEmpty() {
		return infors==null||infors.size()==0;
	}
	@Override
	public int getCount() {
		return infors==null||infors.size()==0?1:infors.size();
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
		if(isEmpty()){
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_bookorderlist, null);
			holder = new ViewHolder();
			findview(holder,convertView);
			convertView.setTag(R.id.button, holder);
		}else {
			holder = (ViewHolder) convertView.getTag(R.id.button);
		}
		BookOrderListInfor infor = infors.get(position);
		setdata(holder,infor,position);
		return convertView;
	}
	private void setdata(ViewHolder holder, BookOrderListInfor infor, int position){
		// Only position 0 shows the header, and the else branch hides it again on recycled rows.
		if(position ==0){
			holder.layout_top.setVisibility(View.VISIBLE);
		}else{
			holder.layout_top.setVisibility(View.GONE);
		}
		String score = user.getTotal_score();
		if(isNull(score)){
			score = "0";
		}
		// An empty score counts as 0. Below 4 the badge is made INVISIBLE rather than GONE, so it
		// keeps its space in the header. For example, a score of 7 shows BaseUtil.getLevel(7).
		int s = Integer.parseInt(score);
		if(s<4){
			holder.image_score.setVisibility(View.INVISIBLE);
		}else{
			holder.image_score.setVisibility(View.VISIBLE);
			holder.image_score.setImageResource(BaseUtil.getLevel(s));
		}
		holder.image_infor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MyBookOrderInforActivity.class);
				it.putExtra("user", user);
				mContext.startActivity(it);
			}
		});
		holder.text_telphone.setText(user.getUsername());
		holder.text_shopname.setText(infor.getShop_name());
		// Tradetype "0" means the booking is still queued: it gets a yellow status and a click
		// that opens the shop detail screen with the booking id and flag "1". Any other value is
		// shown as cancelled in grey.
		if("0".equals(infor.getTradetype())){
			holder.text_status.setText("排队中");
			holder.text_status.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
			holder.layout_list.setTag(R.id.TAG,infor);
			holder.layout_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BookOrderListInfor infor = (BookOrderListInfor) v.getTag(R.id.TAG);
					Intent it = new Intent(mContext, BookShopDetailActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("flag", "1");
					mContext.startActivity(it);
				}
			});
		}else{
			holder.text_status.setText("已取消");
			holder.text_status.setTextColor(mContext.getResources().getColor(R.color.qianhui));
			// Clearing the tag and the listener stops a recycled row from keeping the click of a
			// queued booking it showed earlier.
			holder.layout_list.setTag(R.id.TAG,null);
			holder.layout_list.setOnClickListener(null);
		}
		holder.text_order.setText(infor.getNumber());
		holder.text_waitnum.setText(infor.getBookcount());
		// The ticket time drops the last three characters of regdate, so a value ending in
		// 10:20:30 displays as ending in 10:20. An empty regdate shows an error text instead.
		holder.text_gettime.setText(isNull(infor.getRegdate())?"数据错误":"取号时间："+infor.getRegdate().substring(0,infor.getRegdate().length()-3));
		holder.text_waittime.setText("已等待："+infor.getWaittime());
	}
	private void findview(ViewHolder holder, View convertView){
		holder.layout_top = (LinearLayout) convertView.findViewById(R.id.layout_0);
		holder.image_score = (ImageView) convertView.findViewById(R.id.imageview);
		holder.image_infor = (ImageView) convertView.findViewById(R.id.imageview_0);
		holder.text_telphone = (TextView) convertView.findViewById(R.id.textview_0);
		holder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_1);
		holder.text_shopname = (TextView) convertView.findViewById(R.id.textview_1);
		holder.text_status = (TextView) convertView.findViewById(R.id.textview_2);
		holder.text_order = (TextView) convertView.findViewById(R.id.textview_3);
		holder.text_waitnum = (TextView) convertView.findViewById(R.id.textview_5);
		holder.text_gettime = (TextView) convertView.findViewById(R.id.textview_6);
		holder.text_waittime = (TextView) convertView.findViewById(R.id.textview_7);
	}
	private static class ViewHolder{
		LinearLayout layout_top;
		ImageView image_score;
		ImageView image_infor;
		TextView text_telphone;
		LinearLayout layout_list;
		TextView text_shopname;
		TextView text_status;
		TextView text_order;
		TextView text_waitnum;
		TextView text_gettime;
		TextView text_waittime;
	}
}
