/*
 * Shows one order's details loaded from the server and lets the user cancel, delete, confirm
 * receipt, pay for, refund or review it. getDetail sends orderGet with the user's token and the id
 * extra. On success the first returned order goes into infor, and init fills in the header, the
 * status-driven bottom buttons and one inflated row per good. Cancel, delete and confirm go
 * through a shared HemaButtonDialog whose ButtonListener sends orderSaveoperate; refund opens
 * another screen instead. Payment, refund and review screens report back through onActivityResult,
 * which reloads the order and sets type so that leaving returns RESULT_OK.
 */
package com.welvatro.rrg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.OrderListInfor;
import com.welvatro.rrg.module.User;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * Holds the loaded order in infor and the good picked for refund in blog; click listeners read
 * both later, so they always reflect the latest load and the latest refund tap.
 */
public class OrderDetailInforActivity extends BaseActivity{
	private User user;
	private String id;
	private TextView title;
	/**
	 * "1" asks for RESULT_OK on every exit, even with no change; getExras overwrites this default,
	 * possibly with null.
	 */
	private String flag="";
	private ImageButton left;
	private Button right;
	private OrderListInfor infor;
	private TextView text_orderstatus,text_orderfee,text_sendfee;
	private RelativeLayout layout_addresscontent;
	private HemaButtonDialog dialog;
	private TextView text_receviename,text_recevietelphone,text_recevieaddress;
	private LinearLayout layout_noaddress;
	private TextView text_code,text_recevienameandtelphone,text_shopname;
	private LinearLayout layout_good;
	private TextView text_totalmoney,text_totalcount,text_orderno,text_ordertime;
	private TextView text_paytype,text_kuaidino;
	private LinearLayout layout_transno;
	private LinearLayout layout_bottom;
	private TextView text_cancel,text_ok;
	/**
	 * Only onActivityResult sets it to 1, and nothing resets it to 0.
	 */
	private int type=0;//1:订单有变动，返回时需通知上一页刷新
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getDetail runs last because it needs user from the next line and id as filled by
		// getExras.
		setContentView(R.layout.activity_orderdetail);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getDetail();
	}

	@Override
	protected boolean onKeyBack() {
		// Leaving returns RESULT_OK with the incoming intent when the order changed here (type 1)
		// or the caller asked for it (flag "1"); otherwise the screen just finishes with no
		// result.
		if(type==1){
			setResult(Activity.RESULT_OK, mIntent);
			finish();
		}else{
			if("1".equals(flag)){
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			}else{
				finish();
			}
		}
		return false;
	}
	private void getDetail()
	{
		// The first load and every reload after a child screen succeeds both use this one request;
		// its reply arrives in callBackForServerSuccess under ORDER_GET.
		getNetWorker().orderGet(user.getToken(), id);
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// Only the two order requests show a progress dialog, and callAfterDataBack closes it for
		// the same two; other request types pass through both switches untouched.
		switch (information) {
		case ORDER_SAVEOPERATE:
			showProgressDialog("请稍后");
			break;
		case ORDER_GET:
			showProgressDialog("正在获取订单详情");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_SAVEOPERATE:
			cancelProgressDialog();
			break;
		case ORDER_GET:
			cancelProgressDialog();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_SAVEOPERATE:
			// A successful cancel, delete or confirm ends this screen: the server message shows,
			// then after 1000 ms RESULT_OK goes back so the caller can refresh. title only serves
			// as a View to post the delayed task on.
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setResult(Activity.RESULT_OK, mIntent);
					OrderDetailInforActivity.this.finish();
				}
			}, 1000);
			break;
		case ORDER_GET:
			HemaArrayResult<OrderListInfor> oResult=(HemaArrayResult<OrderListInfor>) baseResult;
			// A missing or empty list is treated as an error and closes the screen after one
			// second; otherwise only the first order is used.
			if(oResult.getObjects()==null||oResult.getObjects().size()==0){
				showTextDialog("抱歉，数据出现问题");
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}else{
				infor=oResult.getObjects().get(0);
				init();
			}
			break;
		}
	}
	private void init()
	{
		// entityflag "1" selects the delivery layout with recipient, phone and address; any other
		// value shows the pickup layout with the sale code and a combined recipient line.
		if("1".equals(infor.getEntityflag())){
			layout_addresscontent.setVisibility(View.VISIBLE);
			layout_noaddress.setVisibility(View.GONE);
			text_receviename.setText("收件人:"+infor.getConsignee());
			text_recevietelphone.setText(infor.getPhone());
			text_recevieaddress.setText(infor.getAddress());
		}else{
			layout_addresscontent.setVisibility(View.GONE);
			layout_noaddress.setVisibility(View.VISIBLE);
			text_code.setText(infor.getSalecode());
			text_recevienameandtelphone.setText(infor.getConsignee()+"    "+infor.getPhone());
		}
		text_shopname.setText(infor.getShop_name());
		text_shopname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getShop_id());
				startActivity(it);
			}
		});
		text_orderno.setText(infor.getTrade_no());
		// Keeps the first ten characters of regdate; a shorter or null value would throw here.
		text_ordertime.setText(infor.getRegdate().substring(0, 10));
		// For delivery orders tradetype picks the status and the bottom buttons: 0 offers cancel
		// and pay, 1 cancel only, 2 confirm receipt plus the tracking number, and 3, 4 and 6
		// delete. Any other code leaves these views as they were. A paytype of "4" puts the
		// offline-payment label in text_paytype instead of the status.
		if("1".equals(infor.getEntityflag())){
			text_sendfee.setText("运费: ￥"+infor.getTransmoney());
			text_orderfee.setText("订单总额:￥"+infor.getTotal_fee());
			if("0".equals(infor.getTradetype())){
				layout_bottom.setVisibility(View.VISIBLE);
				text_orderstatus.setText("待付款");
				if("4".equals(infor.getPaytype())){
					text_paytype.setText("线下支付");
				}else{
					text_paytype.setText("待付款");
				}
				layout_transno.setVisibility(View.GONE);
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("取消订单");
				text_ok.setVisibility(View.VISIBLE);
				text_ok.setText("去支付");
			}else if("1".equals(infor.getTradetype())){
				layout_bottom.setVisibility(View.VISIBLE);
				text_orderstatus.setText("待发货");
				if("4".equals(infor.getPaytype())){
					text_paytype.setText("线下支付");
				}else{
					text_paytype.setText("待发货");
				}
				layout_transno.setVisibility(View.GONE);
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("取消订单");
				text_ok.setVisibility(View.GONE);
				text_ok.setText("确认收货");
			}else if("2".equals(infor.getTradetype())){
				layout_bottom.setVisibility(View.VISIBLE);
				layout_transno.setVisibility(View.VISIBLE);
				text_kuaidino.setText(infor.getTransno());
				text_orderstatus.setText("待收货");
				if("4".equals(infor.getPaytype())){
					text_paytype.setText("线下支付");
				}else{
					text_paytype.setText("待收货");
				}
				text_cancel.setVisibility(View.GONE);
				text_ok.setVisibility(View.VISIBLE);
				text_ok.setText("确认收货");
			}else if("3".equals(infor.getTradetype())){
				layout_transno.setVisibility(View.VISIBLE);
				text_kuaidino.setText(infor.getTransno());
				text_cancel.setVisibility(View.VISIBLE);
				text_orderstatus.setText("待评价");
				if("4".equals(infor.getPaytype())){
					text_paytype.setText("线下支付");
				}else{
					text_paytype.setText("待评价");
				}
				text_cancel.setText("删除订单");
				text_ok.setVisibility(View.GONE);
			}else if("4".equals(infor.getTradetype())){
				layout_transno.setVisibility(View.VISIBLE);
				text_kuaidino.setText(infor.getTransno());
				text_cancel.setVisibility(View.VISIBLE);
				text_orderstatus.setText("交易完成");
				if("4".equals(infor.getPaytype())){
					text_paytype.setText("线下支付");
				}else{
					text_paytype.setText("交易完成");
				}
				text_cancel.setText("删除订单");
				text_ok.setVisibility(View.GONE);
			}else if("6".equals(infor.getTradetype())){
				layout_transno.setVisibility(View.VISIBLE);
				text_kuaidino.setText(infor.getTransno());
				text_cancel.setVisibility(View.VISIBLE);
				text_orderstatus.setText("交易关闭");
				if("4".equals(infor.getPaytype())){
					text_paytype.setText("线下支付");
				}else{
					text_paytype.setText("交易关闭");
				}
				text_cancel.setText("删除订单");
				text_ok.setVisibility(View.GONE);
			}
		}else{
			// Pickup orders have no shipping fee or tracking number, so both rows are hidden; only
			// tradetype 0, 5, 3, 4 and 6 are handled here.
			text_sendfee.setVisibility(View.GONE);
			layout_transno.setVisibility(View.GONE);
			text_orderfee.setText("订单总额:￥"+infor.getTotal_fee());
			if("0".equals(infor.getTradetype())){
				text_orderstatus.setText("待付款");
				if("4".equals(infor.getPaytype())){
					text_paytype.setText("线下支付");
				}else{
				   text_paytype.setText("待付款");
				}
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("取消订单");
				text_ok.setVisibility(View.VISIBLE);
				text_ok.setText("去支付");
			}else if("5".equals(infor.getTradetype())){
				text_orderstatus.setText("待消费");
				if("4".equals(infor.getPaytype())){
					text_paytype.setText("线下支付");
					layout_bottom.setVisibility(View.VISIBLE);
					text_cancel.setVisibility(View.VISIBLE);
					text_cancel.setText("取消订单");
					text_ok.setVisibility(View.GONE);
				}else{
					layout_bottom.setVisibility(View.GONE);
					text_paytype.setText("待消费");
				}
			}else if("3".equals(infor.getTradetype())){
				text_orderstatus.setText("待评价");
				text_paytype.setText("待评价");
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("删除订单");
				text_ok.setVisibility(View.GONE);
			}else if("4".equals(infor.getTradetype())){
				text_orderstatus.setText("交易完成");
				text_paytype.setText("交易完成");
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("删除订单");
				text_ok.setVisibility(View.GONE);
			}else if("6".equals(infor.getTradetype())){
				text_orderstatus.setText("交易关闭");
				text_paytype.setText("交易关闭");
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("删除订单");
				text_ok.setVisibility(View.GONE);
			}
		}
		// Both listeners choose their action from the label text set above, so a label string must
		// be changed in both places at once; an unmatched label does nothing.
		text_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String value=((TextView)v).getText().toString();
				if("取消订单".equals(value)){
					showdialog(0);
				}else if("删除订单".equals(value)){
					showdialog(1);
				}
			}
		});
		text_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String value=((TextView)v).getText().toString();
				if("确认收货".equals(value)){
					showdialog(2);
				}else if("去支付".equals(value)){
					// Payment uses request code R.id.layout, which onActivityResult treats as an
					// order change and answers with a reload.
					Intent it=new Intent(mContext,PayOrderActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("totalmoney", infor.getTotal_fee());
					it.putExtra("flag", "1");
					mContext.startActivityForResult(it, R.id.layout);
				}
			}
		});
		// cc counts items and money sums price times quantity over all goods; both totals are
		// written only when at least one good exists.
		int cc=0;
		BigDecimal money=BigDecimal.ZERO;
		ArrayList<OrderGoodListInfor> goods=infor.getMapItems();
		if(goods==null||goods.size()==0){
			layout_good.setVisibility(View.GONE);
		}else{
			layout_good.setVisibility(View.VISIBLE);
			// init runs again after every reload, so old rows are removed first or goods would be
			// listed twice.
			layout_good.removeAllViews();
			for(int i=0;i<goods.size();i++){
				View view=LayoutInflater.from(mContext).inflate(R.layout.listitem_ordergood, null);
				ImageView imageView=(ImageView) view.findViewById(R.id.imageview);
				// This local title shadows the activity's title field for the rest of the loop
				// body.
				TextView title=(TextView) view.findViewById(R.id.textview_0);
				TextView price=(TextView) view.findViewById(R.id.textview_1);
				TextView count=(TextView) view.findViewById(R.id.textview_2);
				LinearLayout layout_1=(LinearLayout) view.findViewById(R.id.layout);
				TextView tuihuo=(TextView) view.findViewById(R.id.textview_3);
				TextView pingjia=(TextView) view.findViewById(R.id.textview_4);
				LinearLayout layout_2=(LinearLayout) view.findViewById(R.id.linearlayout);
				TextView text_status=(TextView) view.findViewById(R.id.textview_5);
				
				final OrderGoodListInfor good= goods.get(i);
				try {
					// A URL that cannot be parsed falls back to the default image instead of
					// loading.
					URL url = new URL(good.getImgurl());
					((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
				} catch (MalformedURLException e) {
					imageView.setImageResource(R.drawable.default_image);
				}
				title.setText(good.getName());
				price.setText(good.getPrice());
				count.setText("X"+good.getBuycount());
				// An empty price or count counts as zero. For goods priced "3.0" x1 and "12.5" x2,
				// money becomes 3.0 + 25.0 = 28.0 and cc becomes 3; a non-numeric value would
				// throw NumberFormatException.
				BigDecimal m=BigDecimal.valueOf(Double.parseDouble(isNull(good.getPrice())?"0.0":good.getPrice())).multiply(BigDecimal.valueOf(Integer.parseInt(isNull(good.getBuycount())?"0":good.getBuycount())));
				money=money.add(m);
				cc+=Integer.parseInt(isNull(good.getBuycount())?"0":good.getBuycount());
				// With returntype "0" the row's actions depend on the order: delivery orders in
				// state 3 offer refund and, while replyflag is "0", review; state 4 shows a rating
				// label from replytype. Other returntype values show the refund status instead (1
				// processing, 2 success, 3 failed).
				if("0".equals(good.getReturntype())){
					if("1".equals(infor.getEntityflag())){
						if("3".equals(infor.getTradetype())){
							layout_1.setVisibility(View.VISIBLE);
							layout_2.setVisibility(View.GONE);
							tuihuo.setVisibility(View.VISIBLE);
							if("0".equals(goods.get(i).getReplyflag())){
								pingjia.setVisibility(View.VISIBLE);
							}else{
								pingjia.setVisibility(View.GONE);
							}
						}else if("4".equals(infor.getTradetype())){
							layout_1.setVisibility(View.GONE);
							layout_2.setVisibility(View.VISIBLE);
							if("1".equals(goods.get(i).getReplytype())){
								text_status.setText("好评");
							}else if("2".equals(goods.get(i).getReplytype())){
								text_status.setText("中评");
							}else if("3".equals(goods.get(i).getReplytype())){
								text_status.setText("差评");
							}else{
								// An unknown replytype hides the rating row rather than showing an
								// empty label.
								layout_2.setVisibility(View.GONE);
							}
						}else{
							layout_1.setVisibility(View.GONE);
							layout_2.setVisibility(View.GONE);
						}
					}else{
						// Pickup orders: state 5 offers refund and state 3 offers review, except
						// when paid offline; states 0 and 1 show nothing, and other states show
						// the rating label.
						if("5".equals(infor.getTradetype())){
							layout_2.setVisibility(View.GONE);
							if("4".equals(infor.getPaytype())){
								
								layout_1.setVisibility(View.GONE);
							}else{
								layout_1.setVisibility(View.VISIBLE);
								pingjia.setVisibility(View.GONE);
								tuihuo.setVisibility(View.VISIBLE);
							}
						}else if("3".equals(infor.getTradetype())){
							layout_2.setVisibility(View.GONE);
							if("4".equals(infor.getPaytype())){
								layout_1.setVisibility(View.GONE);
							}else{
								layout_1.setVisibility(View.VISIBLE);
								pingjia.setVisibility(View.VISIBLE);
								tuihuo.setVisibility(View.GONE);
							}
						}else {
							if("0".equals(infor.getTradetype())||"1".equals(infor.getTradetype())){
								layout_1.setVisibility(View.GONE);
								layout_2.setVisibility(View.GONE);
							}else{
							layout_1.setVisibility(View.GONE);
							layout_2.setVisibility(View.VISIBLE);
							if("1".equals(goods.get(i).getReplytype())){
								text_status.setText("好评");
							}else if("2".equals(goods.get(i).getReplytype())){
								text_status.setText("中评");
							}else if("3".equals(goods.get(i).getReplytype())){
								text_status.setText("差评");
							}else{
								layout_2.setVisibility(View.GONE);
							}
							}
						}
					}
				}else{
					layout_1.setVisibility(View.GONE);
					layout_2.setVisibility(View.VISIBLE);
					if("1".equals(good.getReturntype())){
						text_status.setText("处理中");
					}else if("2".equals(good.getReturntype())){
						text_status.setText("退款成功");
					}else if("3".equals(good.getReturntype())){
						text_status.setText("退款失败");
					}
				}
				// Each row's good rides on its button as a tag, so the shared listeners know which
				// good was tapped; the refund tap copies it into blog because the confirming
				// dialog acts later.
				tuihuo.setTag(R.id.bus_btn,goods.get(i));
				tuihuo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						blog=(OrderGoodListInfor) v.getTag(R.id.bus_btn);
						showdialog(3);
					}
				});
				pingjia.setTag(R.id.button, goods.get(i));
				pingjia.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderGoodListInfor infor=(OrderGoodListInfor) v.getTag(R.id.button);
						Intent it=new Intent(mContext, PingJiaAddActivity.class);
						it.putExtra("keytype", "1");
						it.putExtra("keyid", infor.getId());
						// Request code R.id.button makes onActivityResult reload the order after a
						// review is saved.
						startActivityForResult(it, R.id.button);
					}
				});
				layout_good.addView(view);
			}
			text_totalcount.setText(new StringBuilder("共").append(cc).append("件").toString());
			// The sum is appended as an exact decimal, so 12.5 times 2 shows as "￥25.0".
			text_totalmoney.setText(new StringBuilder("￥").append(money.toPlainString()).toString());
		}
	}
	/**
	 * Written by the refund button and read when the refund dialog is confirmed; it holds the last
	 * good tapped.
	 */
	private OrderGoodListInfor blog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from any of the three child screens marks the order as changed and reloads
		// it; other results, and the super call, are skipped.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case R.id.button:
			case R.id.layout:
			case R.id.bus_btn:
				type=1;
				getDetail();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void showdialog(int type)
	{
		// One dialog is built on first use and then reused; each call replaces its text and
		// listener so the listener's type matches the prompt shown. A type outside 0 to 3 reuses
		// whatever text and listener were set last.
		if(dialog==null){
			dialog=new HemaButtonDialog(mContext);
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title));
		}
		if(type==0){
			dialog.setText("确定要取消当前订单？");
			dialog.setButtonListener(new ButtonListener(type));
		}else if(type==1){
			dialog.setText("确定要删除当前订单？");
			dialog.setButtonListener(new ButtonListener(type));
		}else if(type==2){
			dialog.setText("确定要确认当前订单？");
			dialog.setButtonListener(new ButtonListener(type));
		}else if(type==3){
			dialog.setText("确定要退款？");
			dialog.setButtonListener(new ButtonListener(type));
		}
		dialog.show();
	}
	
	/**
	 * Captures which prompt was shown, because the single shared dialog may have been opened for a
	 * different action before.
	 */
	private class ButtonListener implements OnButtonListener{
		int type;
		public ButtonListener(int type)
		{
			this.type=type;
		}
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}
		
		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// Confirm, cancel and delete send orderSaveoperate with operation codes "2", "1" and
			// "3", and success then closes this screen; a refund instead opens CancelOrderActivity
			// for the good in blog.
			if(type==2){
				getNetWorker().orderSaveoperate(user.getToken(), "2", infor.getId());
			}else if(type==0){
				getNetWorker().orderSaveoperate(user.getToken(), "1", infor.getId());
			}else if(type==1){
				getNetWorker().orderSaveoperate(user.getToken(), "3", infor.getId());
			}else if(type==3){
				Intent it=new Intent(mContext, CancelOrderActivity.class);
				it.putExtra("infor", blog);
				startActivityForResult(it, R.id.bus_btn);
			}
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			showTextDialog("获取数据失败");
			break;
		}
	}

	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.title_text);
		left=(ImageButton) findViewById(R.id.title_btn_left);
		right=(Button) findViewById(R.id.title_btn_right);
		text_orderstatus=(TextView) findViewById(R.id.textview);
		text_orderfee=(TextView) findViewById(R.id.textview_0);
		text_sendfee=(TextView) findViewById(R.id.textview_1);
		layout_addresscontent=(RelativeLayout) findViewById(R.id.layout_1);
		text_receviename=(TextView) findViewById(R.id.textview_4);
		text_recevietelphone=(TextView) findViewById(R.id.textview_5);
		text_recevieaddress=(TextView) findViewById(R.id.textview_6);
		layout_noaddress=(LinearLayout) findViewById(R.id.layout_0);
		text_code=(TextView) findViewById(R.id.textview_2);
		text_recevienameandtelphone=(TextView) findViewById(R.id.textview_3);
		text_shopname=(TextView) findViewById(R.id.textview_7);
		layout_good=(LinearLayout) findViewById(R.id.linearlayout);
		text_totalmoney=(TextView) findViewById(R.id.textview_9);
		text_totalcount=(TextView) findViewById(R.id.textview_8);
		text_orderno=(TextView) findViewById(R.id.textview_10);
		text_ordertime=(TextView) findViewById(R.id.textview_11);
		text_paytype=(TextView) findViewById(R.id.textview_13);
		layout_transno=(LinearLayout) findViewById(R.id.layout_2);
		text_kuaidino=(TextView) findViewById(R.id.textview_12);
		layout_bottom=(LinearLayout) findViewById(R.id.layout);
		text_cancel=(TextView) findViewById(R.id.cancel);
		text_ok=(TextView) findViewById(R.id.ok);
	}

	@Override
	protected void getExras() {
		// A missing flag extra leaves flag null, which every "1".equals check reads as not
		// requested.
		id=mIntent.getStringExtra("id");
		flag=mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		// The left button repeats onKeyBack's exit rules, so both ways out return the same result.
		title.setText("订单详情");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type==1){
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				}else{
					if("1".equals(flag)){
						setResult(Activity.RESULT_OK, mIntent);
						finish();
					}else{
						finish();
					}
				}
			}
		});
		
	}

}
