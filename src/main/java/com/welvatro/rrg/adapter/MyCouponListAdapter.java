/*
 * Fills a list of coupon rows from a list of CouponInfor records. Each row shows the name, the
 * amount, the minimum-order condition, the validity period and a status button whose look depends
 * on two flags. A null or empty list gives a single row built by the superclass's getEmptyView.
 * Row views are recycled through a ViewHolder kept under the R.id.TAG view tag. Tapping the status
 * button opens ShopDetailInforActivity with the coupon's shop id.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.ShopDetailInforActivity;
import com.welvatro.rrg.module.CouponInfor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MyCouponListAdapter extends HemaAdapter{
	private ArrayList<CouponInfor> infors;
	public MyCouponListAdapter(Context mContext,
			ArrayList<CouponInfor> infors) {
		super(mContext);
		this.infors=infors;
	}

	@Override
	public boolean isEmpty() {
		return  infors==null||infors.size()==0;
	}

	@Override
	public int getCount() {
		// Reporting one row when there is no data keeps a slot for the empty view, so the list
		// shows a placeholder rather than nothing.
		if (isEmpty()) {
			return 1;
		}else{
			return infors.size();
		}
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
			// Must come before any holder lookup, because infors.get would fail on a null or empty
			// list.
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// A row is inflated and its holder cached only when no recycled view is offered, so
		// findViewById runs once per row view rather than once per bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_coupon, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		CouponInfor infor=infors.get(position);
		holder.text_name.setText(infor.getName());
		holder.text_money.setText(infor.getMoney());
		// A missing minimum amount is shown as 0, giving "订单满0使用".
		holder.text_condition.setText("订单满"+(isNull(infor.getMinmoney())? "0" : infor.getMinmoney())+"使用");
		// If either date is missing, neither is parsed and the error text is shown instead of a
		// period.
		if (isNull(infor.getStartdate())||isNull(infor.getEnddate())) {
			holder.text_date.setText("数据错误");
		}else{
			// Both dates must match yyyy-MM-dd HH:mm:ss before BaseUtil.transString reformats
			// them; if either fails to parse, the date text is blanked.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			try {
				String s_value=BaseUtil.transString(sdf.parse(infor.getStartdate()));
				String e_value=BaseUtil.transString(sdf.parse(infor.getEnddate()));
				holder.text_date.setText("使用时间"+s_value+"-"+e_value);
			} catch (ParseException e) {
				holder.text_date.setText("");
				e.printStackTrace();
			}
		}
		// useflag "0" with validflag "0" gives the usable style with white text. useflag "0" with
		// any other validflag gives the expired style. Any other useflag, including null, gives
		// the used style. The last two share a background and grey text.
		if ("0".equals(infor.getUseflag())) {
			//未使用
			if ("0".equals(infor.getValidflag())) {
				//未失效
			   holder.text_get.setBackgroundResource(R.drawable.img_coupon_no);
			   holder.text_get.setText("立即使用");
			   holder.text_get.setTextColor(mContext.getResources().getColor(R.color.white));
			   
			  }else{
				  //已失效
				  holder.text_get.setBackgroundResource(R.drawable.img_coupon_yes);
				  holder.text_get.setText("已失效");
				  holder.text_get.setTextColor(mContext.getResources().getColor(R.color.hui));
			    } 
		
			}else{
				//已使用
				holder.text_get.setBackgroundResource(R.drawable.img_coupon_yes);
				holder.text_get.setText("已使用");
				holder.text_get.setTextColor(mContext.getResources().getColor(R.color.hui));
			}
		// The record is kept on the button, so onClick reads it from the view it receives; the
		// click opens the shop whatever the coupon's status.
		holder.text_get.setTag(R.id.button, infor);
		holder.text_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponInfor couponInfor=(CouponInfor) v.getTag(R.id.button);
				Intent it=new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", couponInfor.getShop_id());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
	/**
	 * Binds the holder to the five text views of listitem_coupon, in the order name, money,
	 * condition, date, status button.
	 */
	private void findview(ViewHolder holder,View view){
		holder.text_name=(TextView) view.findViewById(R.id.textview);
		holder.text_money=(TextView) view.findViewById(R.id.textview_2);
		holder.text_condition=(TextView) view.findViewById(R.id.textview_3);
		holder.text_date=(TextView) view.findViewById(R.id.textview_4);
		holder.text_get=(TextView) view.findViewById(R.id.textview_5);
	}
	/**
	 * Static, so a cached holder keeps no reference to the adapter.
	 */
	private static class ViewHolder{
		TextView text_name;
		TextView text_money;
		TextView text_condition;
		TextView text_date;
		TextView text_get;
	}
}
