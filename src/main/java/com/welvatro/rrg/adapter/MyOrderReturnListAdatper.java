/*
 * Fills rows of returned goods from OrderGoodListInfor records. Each row shows the order number, a
 * return status label, a remotely loaded image, name, unit price, quantity and a computed total. A
 * null or empty list yields a single empty-view row. Image loading casts the adapter's context to
 * BaseActivity to reach its imageWorker, so the context must be a BaseActivity. Tapping a row
 * opens ReturnGoodsDetailActivity with the record's id.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.ReturnGoodsDetailActivity;
import com.welvatro.rrg.module.OrderGoodListInfor;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class MyOrderReturnListAdatper extends HemaAdapter{
	private ArrayList<OrderGoodListInfor> infors;
	public MyOrderReturnListAdatper(Context mContext,ArrayList<OrderGoodListInfor> infors) {
		super(mContext);
		this.infors=infors;
	}

	@Override
	public boolean isEmpty() {
		return infors==null||infors.size()==0;
	}

	@Override
	public int getCount() {
		// One row is kept for the empty view when there is no data.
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
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// Inflation and view lookup happen only for new row views; recycled views bring their
		// holder from the R.id.TAG tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_returngood, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		OrderGoodListInfor infor=infors.get(position);
		setData(holder, convertView, infor);
		return convertView;
	}

	private void setData(ViewHolder holder,View view,OrderGoodListInfor infor){
	
		holder.order_no.setText("订单号: "+infor.getTrade_no());
		String returntype=infor.getReturntype();
		// returntype "1", "2" and "3" map to the in-progress, success and failure labels. Any
		// other value, including null, sets no text, so the view keeps whatever it held before.
		if ("1".equals(returntype)) {
			holder.order_status.setText("退款中");
		}else if ("2".equals(returntype)) {
			holder.order_status.setText("退款成功");
		}else if("3".equals(returntype)){
			holder.order_status.setText("退款失败");
		}
		// If a URL can't be built from the image address, the row shows default_image instead of
		// starting a load.
		try {
			URL url=new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.goods_image, url, mContext));
		} catch (MalformedURLException e) {
			holder.goods_image.setImageResource(R.drawable.default_image);
		}
		holder.goods_name.setText(infor.getName());
		holder.goods_price.setText(infor.getPrice());
		holder.goods_buycount.setText("X"+infor.getBuycount());
		// The total is price times buycount in BigDecimal: price "12.5" and buycount "3" give
		// "￥37.5". A missing price counts as 0, but buycount must be integer text or parseInt
		// throws NumberFormatException.
		double d=Double.parseDouble(isNull(infor.getPrice())?"0":infor.getPrice());
		int c=Integer.parseInt(infor.getBuycount());
		holder.goods_totalmoney.setText("￥"+BigDecimal.valueOf(d).multiply(BigDecimal.valueOf(c)).toPlainString());
		// The record rides on the row view, so the click handler reads it from the view it
		// receives rather than from a captured variable.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderGoodListInfor infor=(OrderGoodListInfor) v.getTag(R.id.button);
				Intent it=new Intent(mContext, ReturnGoodsDetailActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}
	/**
	 * Binds the holder to listitem_returngood's views; the total goes to textview_6.
	 */
	private void findview(ViewHolder holder,View view){
		holder.order_no=(TextView) view.findViewById(R.id.textview_0);
		holder.order_status=(TextView) view.findViewById(R.id.textview_1);
		holder.goods_image=(ImageView) view.findViewById(R.id.imageview);
		holder.goods_name=(TextView) view.findViewById(R.id.textview_2);
		holder.goods_price=(TextView) view.findViewById(R.id.textview_3);
		holder.goods_buycount=(TextView) view.findViewById(R.id.textview_4);
		holder.goods_totalmoney=(TextView) view.findViewById(R.id.textview_6);
	}
	/**
	 * Static, so cached holders hold no adapter reference.
	 */
	private static class ViewHolder{
		TextView order_no;
		TextView order_status;
		ImageView goods_image;
		TextView goods_name;
		TextView goods_price;
		TextView goods_buycount;
		TextView goods_totalmoney;
	}
	
}
