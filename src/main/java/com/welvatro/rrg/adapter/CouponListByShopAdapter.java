package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.CouponInfor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Coupons of a shop. With no coupons a single empty-view row is shown instead.
 */
public class CouponListByShopAdapter extends HemaAdapter {
	private ArrayList<CouponInfor> infors;

	public CouponListByShopAdapter(Context context,
			ArrayList<CouponInfor> infors) {
		super(context);
		this.infors = infors;
	}

	@Override
	public boolean isEmpty() {
		// getView relies on isEmpty, while getCount still reports 1 so that the empty row can be
		// drawn.
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		return infors == null || infors.size() == 0 ? 1 : infors.size();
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
			// The empty view is returned directly, without a holder tag.
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_coupon, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}

		CouponInfor infor = infors.get(position);
		holder.text_name.setText(infor.getName());
		holder.text_money.setText(infor.getMoney());
		// A missing minimum spend shows as 0, giving "订单满0使用".
		holder.text_condition.setText("订单满" + (isNull(infor.getMinmoney()) ? "0" : infor.getMinmoney()) + "使用");
		// Both dates are required; if either is missing, an error text replaces the range.
		if (isNull(infor.getStartdate()) || isNull(infor.getEnddate())) {
			holder.text_date.setText("数据错误");
		} else {
			// Dates must match "yyyy-MM-dd HH:mm:ss". A ParseException is only logged, and the
			// date text is not set.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			try {
				String s_value = BaseUtil.transString(sdf.parse(infor
						.getStartdate()));
				String e_value = BaseUtil.transString(sdf.parse(infor
						.getEnddate()));
				holder.text_date.setText("使用时间" + s_value + "-" + e_value);
			} catch (ParseException e) {
				holder.text_date.setText("");
				e.printStackTrace();
			}

		}
		
		// useflag "0" with validflag "0" means usable. useflag "0" with any other validflag means
		// expired, and any other useflag means used.
		if ("0".equals(infor.getUseflag())) {
			if ("0".equals(infor.getValidflag())) {
				holder.text_get.setBackgroundResource(R.drawable.img_coupon_no);
				holder.text_get.setText("立即使用");
				holder.text_get.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.text_get.setBackgroundResource(R.drawable.img_coupon_yes);
				holder.text_get.setText("已失效");
				holder.text_get.setTextColor(mContext.getResources().getColor(R.color.hui));
			}
			
		} else {
			holder.text_get.setBackgroundResource(R.drawable.img_coupon_yes);
			holder.text_get.setText("已使用");
			holder.text_get.setTextColor(mContext.getResources().getColor(R.color.hui));
		}

		return convertView;
	}

	private void findview(ViewHolder holder, View convertView) {
		holder.text_name = (TextView) convertView
				.findViewById(R.id.textview);
		holder.text_money = (TextView) convertView
				.findViewById(R.id.textview_2);
		holder.text_condition = (TextView) convertView
				.findViewById(R.id.textview_3);
		holder.text_date = (TextView) convertView
				.findViewById(R.id.textview_4);
		holder.text_get = (TextView) convertView
				.findViewById(R.id.textview_5);
	}

	private static class ViewHolder {
		TextView text_name;
		TextView text_money;
		TextView text_condition;
		TextView text_date;
		TextView text_get;
	}
}
