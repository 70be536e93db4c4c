/*
 * Binds a list of orders into rows that show the order number, the total, a status label with up
 * to two action buttons, and one nested row per ordered good. getView reuses rows through a
 * ViewHolder and rebinds every field, tag and listener on each call, so a recycled row always acts
 * on the order it now shows. Tapping an action button stores that order in the public field order
 * and then either opens the shared confirm dialog or starts the pay screen. The dialog's right
 * button calls operate on the hosting activity, and tapping the row itself opens the detail
 * screen. The context must be a MyOrderListActivity, because every navigation call and every
 * operate call casts it to that type.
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
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.MyOrderListActivity;
import com.welvatro.rrg.activity.OrderDetailInforActivity;
import com.welvatro.rrg.activity.PayOrderActivity;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.OrderListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class OrderListAdapter extends HemaAdapter {
	
	/**
	 * Created on the first showdialog call and reused afterwards; each call sets new text and a
	 * new listener on it.
	 */
	private HemaButtonDialog dialog;
	private ArrayList<OrderListInfor> orders;
	/**
	 * The order behind the action button tapped last. The click listeners write it just before
	 * showdialog, and ButtonListener reads it when the right button is pressed, so it must be set
	 * before the dialog opens.
	 */
	public OrderListInfor order;
	
	public OrderListAdapter(Context mContext,
			ArrayList<OrderListInfor> orders) {
		super(mContext);
		this.orders = orders;
	}

	@Override
	public boolean isEmpty() {
		return (orders == null || orders.size() == 0);
	}

	@Override
	public int getCount() {
		// Reports one row when there are no orders so that getView can return the empty
		// placeholder; for example three orders give 3, and none give 1.
		return (orders == null || orders.size() == 0) ? 1 : orders.size();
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
		// When the list is empty, the single row counted by getCount becomes the empty view, so
		// orders.get is never called on an empty or null list.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_orderlist, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			// The holder is stored under R.id.TAG so that a recycled row can skip findview. The
			// cast on reuse works because every row view is inflated in this branch.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		OrderListInfor infor = orders.get(position);
		setShopData(holder, infor, convertView);
		return convertView;
	}

	private void setShopData(ViewHolder holder, OrderListInfor infor,
			View view) {
		holder.order_no.setText("订单号: "+infor.getTrade_no());
		holder.totalfee.setText("￥"+infor.getTotal_fee());
		String isEntity = infor.getEntityflag();
		// Physical orders (entityflag "1") and all other orders use different tradetype codes. The
		// virtual branch below treats any code other than 0, 5 or 6 as finished.
		if ("1".equals(isEntity)) {// 带实物的
			if ("0".equals(infor.getTradetype())) {// 等待付款
				holder.order_status.setText("待付款");
				holder.text_delete.setVisibility(View.VISIBLE);
				holder.text_delete.setText("取消订单");
				holder.text_ok.setVisibility(View.VISIBLE);
				holder.text_ok.setText("去付款");
			}else if ("1".equals(infor.getTradetype())){//已付款等待发货
				holder.order_status.setText("待发货");
				holder.text_delete.setVisibility(View.GONE);
				holder.text_delete.setText("取消订单");
				holder.text_ok.setVisibility(View.GONE);
			}else if ("2".equals(infor.getTradetype())){//已经发货待收货
				holder.order_status.setText("待收货");
				holder.text_delete.setVisibility(View.GONE);
				holder.text_delete.setText("取消订单");
				holder.text_ok.setVisibility(View.VISIBLE);
				holder.text_ok.setText("确认收货");
			}else if ("3".equals(infor.getTradetype())){//已经完成订单待评价
				holder.order_status.setText("待评价");
				holder.text_delete.setVisibility(View.GONE);
				holder.text_delete.setText("删除订单");
				holder.text_ok.setVisibility(View.GONE);
			}else if ("4".equals(infor.getTradetype())){//订单已评价
				holder.order_status.setText("交易完成");
				holder.text_delete.setVisibility(View.GONE);
				holder.text_delete.setText("删除订单");
				holder.text_ok.setVisibility(View.GONE);
			}else if ("6".equals(infor.getTradetype())){//订单交易关闭
				holder.order_status.setText("交易关闭");
				holder.text_delete.setVisibility(View.GONE);
				holder.text_delete.setText("删除订单");
				holder.text_ok.setVisibility(View.GONE);
			}
		}else{//虚拟物品
			if ("0".equals(infor.getTradetype())) {// 等待付款
				holder.order_status.setText("待付款");
				holder.text_delete.setVisibility(View.VISIBLE);
				holder.text_delete.setText("取消订单");
				holder.text_ok.setVisibility(View.VISIBLE);
				holder.text_ok.setText("去付款");
			}else if("5".equals(infor.getTradetype())){//待消费
				holder.order_status.setText("待消费");
				// Only pay type "4" lets an order that is waiting to be used be cancelled.
				// getPaytype must not return null here, because equals is called on its result.
				if (infor.getPaytype().equals("4")) {
					holder.text_delete.setVisibility(View.VISIBLE);
					holder.text_delete.setText("取消订单");
				} else {
					holder.text_delete.setVisibility(View.GONE);
				}
				
				holder.text_ok.setVisibility(View.GONE);
				holder.text_ok.setText("确认收货");
			} else if ("6".equals(infor.getTradetype())){//订单交易关闭
				holder.order_status.setText("交易关闭");
				holder.text_delete.setVisibility(View.GONE);
				holder.text_ok.setVisibility(View.GONE);
			} else{//订单已完成
				holder.order_status.setText("交易完成");
				holder.text_delete.setVisibility(View.GONE);
				holder.text_ok.setVisibility(View.GONE);
			}
		}
		// Each button carries its order as a tag under its own id. A listener on a recycled row
		// therefore reads the order bound now, not the one bound when the row was inflated.
		holder.text_delete.setTag(R.id.button_1, infor);
		holder.text_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order = (OrderListInfor) v.getTag(R.id.button_1);
				showdialog(0);
			}
		});
		holder.text_ok.setTag(R.id.button_2, infor);
		holder.text_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order = (OrderListInfor) v.getTag(R.id.button_2);
				// The action is chosen from the button's visible text, so the labels set above and
				// the strings compared here must match exactly.
				String value = ((TextView) v).getText().toString();
				if ("确认收货".equals(value)) {
					showdialog(2);
				} 
				else if ("去付款".equals(value)) {
					// The pay screen receives the order id and its total fee as extras.
					Intent it = new Intent(mContext,PayOrderActivity.class);
					it.putExtra("id", order.getId());
					it.putExtra("totalmoney", order.getTotal_fee());
					((MyOrderListActivity) mContext).startActivityForResult(it, R.id.layout);
				}else if("去评价".equals(value)){
					Intent it = new Intent(mContext,OrderDetailInforActivity.class);
					it.putExtra("id", order.getId());
					((MyOrderListActivity) mContext).startActivityForResult(it, R.id.layout_0);
				}
			}
		});
		setGoodData(holder,infor);
		// The row keeps its own order tag under R.id.dialog, which is separate from the button
		// tags, so a tap on the row and a tap on a button each resolve the order independently.
		view.setTag(R.id.dialog, infor);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderListInfor order = (OrderListInfor) v.getTag(R.id.dialog);
				Intent it = new Intent(mContext,OrderDetailInforActivity.class);
				it.putExtra("id", order.getId());
				((MyOrderListActivity) mContext).startActivityForResult(it, R.id.layout_0);
			}
		});
	}
	
	/**
	 * 功能：弹出自定义的dialog
	 */
	private void showdialog(int type) {
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources()
					.getColor(R.color.title));
		}
		if (type == 0) {
			dialog.setText("确定要取消当前订单？");
			// Each call creates a new listener that carries the type, so the reused dialog always
			// runs the action that was requested last.
			dialog.setButtonListener(new ButtonListener(type));
		}else if (type == 2) {
			dialog.setText("确定要确认当前订单？");
			dialog.setButtonListener(new ButtonListener(type));
		}
		dialog.show();
	}
	
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		int type = 0;
		
		public ButtonListener(int type) {
			this.type = type;
		}

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// Type 2 sends operate code "2" for the current order, and every other type (0 is the
			// only other caller) sends "1".
			if (type == 2) {// 确认收货
				((MyOrderListActivity) mContext).operate("2",
						order.getId());
			} else {// 取消订单
				((MyOrderListActivity) mContext).operate("1",
						order.getId());
			}
		}
	}
	
	private void setGoodData(ViewHolder holder,OrderListInfor infor){
		ArrayList<OrderGoodListInfor> goods = infor.getMapItems();
		// A null goods list is treated like an empty one, so the loop below never touches it.
		int size = (goods == null || goods.size() == 0) ? 0: goods.size();
		// The nested rows must be cleared first because the row may be recycled; otherwise the
		// goods of a previous order would remain above the new ones.
		holder.layout_goods.removeAllViews();
		for(int i=0; i<size;i++){
			View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_ordergood,
					null);
			 ImageView imageView = (ImageView)view.findViewById(R.id.imageview); 
			 final TextView title = (TextView)view.findViewById(R.id.textview_0);
			 final TextView price = (TextView)view.findViewById(R.id.textview_1);
		     TextView count = (TextView)view.findViewById(R.id.textview_2);
			 TextView tuihuo = (TextView)view.findViewById(R.id.textview_3);
			 TextView pingjia = (TextView)view.findViewById(R.id.textview_4);
			 LinearLayout layout = (LinearLayout)view.findViewById(R.id.linearlayout);
			 // The per-good action area, including the return and review entries hidden below, is
			 // not used in this list.
			 layout.setVisibility(View.GONE);
			//设置商品图
			 try {
				 URL url = new URL(goods.get(i).getImgurl());
				((BaseActivity) mContext).imageWorker.loadImage(
						new XtomImageTask(imageView,
								url, mContext));
			} catch (MalformedURLException e) {
				// If the image URL cannot be parsed, the placeholder image is shown instead.
				imageView.setImageResource(R.drawable.default_image);
			}
			//名称
			title.setText(goods.get(i).getName());
			//价格
			price.setText(goods.get(i).getPrice());
			//数量
			count.setText("X"+goods.get(i).getBuycount());
			//退货
			tuihuo.setVisibility(View.GONE);
			//评价
			pingjia.setVisibility(View.GONE);

			holder.layout_goods.addView(view);
		}
	}
	
	/**
	 * In the row layout, textview_4 is the primary action and textview_5 is the cancel or delete
	 * action; setShopData relies on this mapping.
	 */
	private void findview(ViewHolder holder,View view){
		holder.order_no = (TextView)view.findViewById(R.id.textview_0);
		holder.order_status = (TextView)view.findViewById(R.id.textview_1);
		holder.layout_goods = (LinearLayout)view.findViewById(R.id.linearlayout);
		holder.totalfee = (TextView)view.findViewById(R.id.textview_3);
		holder.text_delete = (TextView)view.findViewById(R.id.textview_5);
		holder.text_ok = (TextView)view.findViewById(R.id.textview_4);
	}

	private static class ViewHolder{
		TextView order_no;//订单编号
		TextView order_status;//订单状态
		LinearLayout layout_goods;//商品layout
		TextView totalfee;//总价
		TextView text_delete;//取消或者删除
		TextView text_ok;//付款或者确认收货
	}
	

	
}
