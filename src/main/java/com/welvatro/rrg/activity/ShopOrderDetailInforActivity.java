/*
 * Displays one order to the shop side and lets the shop either ship it or verify a consumption
 * code. The order id comes from the launching intent, and getDetail requests the order. Every
 * network callback switches on the request type, and a successful ORDER_GET stores the first
 * returned order in infor and fills the screen through init. The bottom action opens one of two
 * popups: shipping (courier name and number, sent as shopOrderTrans) or code check
 * (shopOrderCheck). When either action succeeds, the server message is shown and the screen
 * returns RESULT_OK and closes after one second.
 */
package com.welvatro.rrg.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.OrderListInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 商家订单详情
 *
 */
public class ShopOrderDetailInforActivity extends BaseActivity {
	/**
	 * layout_good holds one inflated row per ordered item, layout_transno the courier-number or
	 * consumption-code row, and layout_bottom the shop action bar.
	 */
	private LinearLayout layout_good, layout_transno, layout_bottom;
	/**
	 * Set only when ORDER_GET succeeds with at least one object; init and the shipping request
	 * read it.
	 */
	private OrderListInfor infor;
	private User user;
	/**
	 * Read from the intent extra "id" in getExras; getDetail and the code check send it to the
	 * server.
	 */
	private String id;
	private TextView text_totalmoney, text_recevieaddress, text_orderstatus,
			text_name;
	private TextView text_recevietelphone, text_receviename, text_totalcount,
			text_orderfee, text_sendfee, text_orderno, text_ordertime,
			text_paytype, text_kuaidino;
	private TextView text_shopname, text_sendgood;
	private TextView title;
	private ImageButton left;
	private Button right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shoporderdetail);
		super.onCreate(savedInstanceState);
		// The user's token is sent with all three requests made here.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getDetail();
	}

	/**
	 * The reply is handled under ORDER_GET in the callbacks below.
	 */
	private void getDetail() {
		getNetWorker().orderGet(user.getToken(), id);
	}

	/**
	 * Each request type gets its own progress text; callAfterDataBack dismisses the dialog for the
	 * same three types, and any other type is ignored.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			showProgressDialog("正在获取订单详情");
			break;
		case SHOP_ORDER_TRANS:
		case SHOP_ORDER_CHECK:
			showProgressDialog("请稍候．．．");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			cancelProgressDialog();
			break;
		case SHOP_ORDER_TRANS:
		case SHOP_ORDER_CHECK:
			cancelProgressDialog();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			// The server returns a list, and only its first element is used.
			HemaArrayResult<OrderListInfor> oResult = (HemaArrayResult<OrderListInfor>) baseResult;
			if (oResult.getObjects() == null || oResult.getObjects().size() == 0) {
				showTextDialog("抱歉，数据出现问题");
				// The close is posted on a view with a 1000 ms delay, so the error dialog is seen
				// before the screen finishes.
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			} else {
				infor = oResult.getObjects().get(0);
				init();
			}
			break;
		// Both shop actions end the same way: the server message, then RESULT_OK with the
		// launching intent, then finish after one second.
		case SHOP_ORDER_TRANS:
		case SHOP_ORDER_CHECK:
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
			break;
		}
	}

	/**
	 * Builds the whole display from infor. An entityflag of "1" shows the address and labels the
	 * person as recipient; any other value hides the address and labels them as contact.
	 */
	private void init() {
		text_recevietelphone.setText(infor.getPhone());
		text_recevieaddress.setText(infor.getAddress());
		if ("1".equals(infor.getEntityflag())) {
			text_recevieaddress.setVisibility(View.VISIBLE);
			text_receviename.setText("收件人：" + infor.getConsignee());
		} else {
			text_recevieaddress.setVisibility(View.GONE);
			text_receviename.setText("联系人：" + infor.getConsignee());
		}
		text_shopname.setText(infor.getShop_name());
		text_totalmoney.setText("￥" + infor.getTotal_fee());
		text_orderfee.setText("订单总额:￥" + infor.getTotal_fee());
		text_orderno.setText(infor.getTrade_no());
		// Keeps only the first ten characters of regdate; a shorter string throws
		// StringIndexOutOfBoundsException.
		text_ordertime.setText(infor.getRegdate().substring(0, 10));

		// Maps tradetype to a status label and to row visibility. With entityflag "1", only
		// tradetype "1" shows the action bar; in the other branch only "5" does. A tradetype not
		// listed in its branch leaves those views as the layout set them.
		if ("1".equals(infor.getEntityflag())) {
			text_sendfee.setText("运费: ￥" + infor.getTransmoney());
			if ("0".equals(infor.getTradetype())) {
				layout_bottom.setVisibility(View.GONE);
				text_orderstatus.setText("待付款");
				text_paytype.setText("待付款");
				layout_transno.setVisibility(View.GONE);
			} else if ("1".equals(infor.getTradetype())) {
				layout_bottom.setVisibility(View.VISIBLE);
				text_orderstatus.setText("待发货");
				text_paytype.setText("待发货");
				layout_transno.setVisibility(View.GONE);
			} else if ("2".equals(infor.getTradetype())) {
				layout_bottom.setVisibility(View.GONE);
				layout_transno.setVisibility(View.VISIBLE);
				text_name.setText("快递单号");
				text_kuaidino.setText(infor.getTransno());
				text_orderstatus.setText("待收货");
				text_paytype.setText("待收货");
			} else if ("3".equals(infor.getTradetype())) {
				layout_bottom.setVisibility(View.GONE);
				layout_transno.setVisibility(View.VISIBLE);
				text_name.setText("快递单号");
				text_kuaidino.setText(infor.getTransno());
				text_orderstatus.setText("待评价");
				text_paytype.setText("待评价");
			} else if ("4".equals(infor.getTradetype())) {
				layout_bottom.setVisibility(View.GONE);
				layout_transno.setVisibility(View.VISIBLE);
				text_kuaidino.setText(infor.getTransno());
				text_name.setText("快递单号");
				text_orderstatus.setText("交易完成");
				text_paytype.setText("交易完成");
			} else if ("6".equals(infor.getTradetype())) {
				layout_bottom.setVisibility(View.GONE);
				layout_transno.setVisibility(View.VISIBLE);
				layout_transno.setVisibility(View.GONE);
				text_orderstatus.setText("交易关闭");
				text_paytype.setText("交易关闭");
			}
		} else {
			text_sendfee.setText("运费: ￥" + infor.getTransmoney());
			// For this branch the order total is rewritten without the currency sign.
			text_orderfee.setText("订单总额:" + infor.getTotal_fee());
			if ("0".equals(infor.getTradetype())) {
				layout_bottom.setVisibility(View.GONE);
				text_orderstatus.setText("待付款");
				text_paytype.setText("待付款");
				layout_transno.setVisibility(View.GONE);
			} else if ("5".equals(infor.getTradetype())) {
				layout_bottom.setVisibility(View.VISIBLE);
				text_orderstatus.setText("待消费");
				text_paytype.setText("待消费");
				// Relabelling the action changes what the click listener below opens: with this
				// text a tap opens the verification popup.
				text_sendgood.setText("核算验证");
				layout_transno.setVisibility(View.VISIBLE);
				text_name.setText("消费码");
				text_name.setVisibility(View.GONE);
				text_kuaidino.setText(infor.getSalecode());
				text_kuaidino.setVisibility(View.GONE);
			} else if ("3".equals(infor.getTradetype())) {
				layout_transno.setVisibility(View.GONE);
				layout_bottom.setVisibility(View.GONE);
				text_orderstatus.setText("待评价");
				text_paytype.setText("待评价");
			} else if ("4".equals(infor.getTradetype())) {
				layout_transno.setVisibility(View.GONE);
				layout_bottom.setVisibility(View.GONE);
				text_orderstatus.setText("交易完成");
				text_paytype.setText("交易完成");
			} else if ("6".equals(infor.getTradetype())) {
				layout_transno.setVisibility(View.GONE);
				layout_bottom.setVisibility(View.GONE);
				text_orderstatus.setText("交易关闭");
				text_paytype.setText("交易关闭");
			}
		}
		// The popup is chosen by the action's current text. Exactly "发货" opens the shipping popup,
		// and any other text, such as "核算验证", opens the code popup.
		text_sendgood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = ((TextView) v).getText().toString();
				if ("发货".equals(value)) {
					showSendGoodDialog();
				} else {
					showVerifyDialog();
				}
			}
		});
		ArrayList<OrderGoodListInfor> goods = infor.getMapItems();
		int cc = 0;
		if (goods == null || goods.size() == 0) {
			layout_good.setVisibility(View.GONE);
		} else {
			layout_good.setVisibility(View.VISIBLE);
			// Clearing first keeps rows from doubling if init runs again.
			layout_good.removeAllViews();
			for (int i = 0; i < goods.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_ordergood, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageview);
				TextView title = (TextView) view.findViewById(R.id.textview_0);
				TextView price = (TextView) view.findViewById(R.id.textview_1);
				TextView count = (TextView) view.findViewById(R.id.textview_2);
				LinearLayout layout_1 = (LinearLayout) view
						.findViewById(R.id.layout);
				LinearLayout layout_2 = (LinearLayout) view
						.findViewById(R.id.linearlayout);
				OrderGoodListInfor good = goods.get(i);
				try {
					// An imgurl that is not a valid URL throws MalformedURLException and falls
					// back to the default image.
					URL url = new URL(good.getImgurl());
					((BaseActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(imageView, url,
									mContext));
				} catch (MalformedURLException e) {
					imageView.setImageResource(R.drawable.default_image);
				}
				title.setText(good.getName());
				price.setText(good.getPrice());
				count.setText("X" + good.getBuycount());
				// Sums the buy counts. For example, items with counts "2" and "3" give cc = 5 and
				// the text "共5件". A count that is not a number throws NumberFormatException.
				cc += Integer.parseInt(good.getBuycount());
				layout_1.setVisibility(View.GONE);
				layout_2.setVisibility(View.GONE);
				layout_good.addView(view);
			}
			// The total is only written when there is at least one item.
			text_totalcount.setText("共" + cc + "件");
		}

	}

	private EditText edit_name, edit_telephone;
	private TextView text_cancel, text_ok;
	private PopupWindow mWindow_name;
	private ViewGroup mViewGroup_name;

	/**
	 * Any earlier shipping popup is dismissed and a new full-screen, focusable one is built each
	 * time. findview_name must run after inflation and before setData_name, because the listeners
	 * are attached to the views it finds.
	 */
	private void showSendGoodDialog() {
		if (mWindow_name != null)
			mWindow_name.dismiss();
		mWindow_name = new PopupWindow(mContext);
		mWindow_name.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_name.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_name.setBackgroundDrawable(new BitmapDrawable());
		mWindow_name.setFocusable(true);
		mWindow_name.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_name = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_sendgood, null);
		findview_name();
		mWindow_name.setContentView(mViewGroup_name);
		mWindow_name.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);
		setData_name();
	}

	private void findview_name() {
		edit_name = (EditText) mViewGroup_name.findViewById(R.id.edittext_0);
		edit_telephone = (EditText) mViewGroup_name
				.findViewById(R.id.edittext_1);
		text_cancel = (TextView) mViewGroup_name.findViewById(R.id.textview_0);
		text_ok = (TextView) mViewGroup_name.findViewById(R.id.textview_1);
	}

	/**
	 * Cancel only closes the popup. OK checks the courier name first and then the number, and
	 * shows a toast for the first empty field.
	 */
	private void setData_name() {
		text_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_name.dismiss();
			}
		});
		text_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes only when both fields are filled.
				String name = edit_name.getText().toString();
				String telephone = edit_telephone.getText().toString();

				if (isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请填写快递名称");
				} else if (isNull(telephone)) {
					XtomToastUtil.showShortToast(mContext, "请填写快递单号");
				} else {
					mWindow_name.dismiss();
					// Sends the order's own id from infor; the reply is handled under
					// SHOP_ORDER_TRANS.
					getNetWorker().shopOrderTrans(user.getToken(),
							infor.getId(), name, telephone);
				}
			}
		});
	}

	/**
	 * The code popup keeps its own fields, so the shipping and verification popups do not
	 * overwrite each other's views.
	 */
	private EditText edit_code;
	private TextView text_cancel1, text_ok1;
	private PopupWindow mWindow_code;
	private ViewGroup mViewGroup_code;

	/**
	 * Works the same way as showSendGoodDialog but inflates pop_checkcode; findview_code must run
	 * before setData_code.
	 */
	private void showVerifyDialog() {
		if (mWindow_code != null)
			mWindow_code.dismiss();
		mWindow_code = new PopupWindow(mContext);
		mWindow_code.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_code.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_code.setBackgroundDrawable(new BitmapDrawable());
		mWindow_code.setFocusable(true);
		mWindow_code.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_code = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_checkcode, null);
		findview_code();
		mWindow_code.setContentView(mViewGroup_code);
		mWindow_code.showAtLocation(mViewGroup_code, Gravity.CENTER, 0, 0);
		setData_code();
	}

	private void findview_code() {
		edit_code = (EditText) mViewGroup_code.findViewById(R.id.edittext_0);
		text_cancel1 = (TextView) mViewGroup_code.findViewById(R.id.textview_0);
		text_ok1 = (TextView) mViewGroup_code.findViewById(R.id.textview_1);
	}

	private void setData_code() {
		text_cancel1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_code.dismiss();
			}
		});
		text_ok1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edit_code.getText().toString();

				// An empty code only shows a toast, and the popup stays open.
				if (isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请输入验证码");
				} else {
					mWindow_code.dismiss();
					// Sends the intent id with the entered code; the reply is handled under
					// SHOP_ORDER_CHECK.
					getNetWorker().shopOrderCheck(user.getToken(), id, name);
				}
			}
		});
	}

	/**
	 * When the server reports a failure, its message is shown and the screen stays open with its
	 * current data.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case SHOP_ORDER_TRANS:
		case SHOP_ORDER_CHECK:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	/**
	 * On a transport failure a fixed message is shown per request type, and failedType is not
	 * used.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			showTextDialog("获取数据失败");
			break;
		case SHOP_ORDER_TRANS:
		case SHOP_ORDER_CHECK:
			showTextDialog("操作失败");
			break;
		}
	}

	/**
	 * Binds the views by id. The ids are generic, so the field names are the only guide to what
	 * each view shows; the shop action is the view with id cancel.
	 */
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);

		text_orderstatus = (TextView) findViewById(R.id.textview);
		text_orderfee = (TextView) findViewById(R.id.textview_0);
		text_sendfee = (TextView) findViewById(R.id.textview_1);
		text_receviename = (TextView) findViewById(R.id.textview_4);
		text_recevietelphone = (TextView) findViewById(R.id.textview_5);
		text_recevieaddress = (TextView) findViewById(R.id.textview_6);
		text_shopname = (TextView) findViewById(R.id.textview_7);
		layout_good = (LinearLayout) findViewById(R.id.linearlayout);
		text_totalmoney = (TextView) findViewById(R.id.textview_9);
		text_totalcount = (TextView) findViewById(R.id.textview_8);
		text_orderno = (TextView) findViewById(R.id.textview_10);
		text_ordertime = (TextView) findViewById(R.id.textview_11);
		text_paytype = (TextView) findViewById(R.id.textview_13);
		text_name = (TextView) findViewById(R.id.textview_14);
		layout_transno = (LinearLayout) findViewById(R.id.layout_2);
		text_kuaidino = (TextView) findViewById(R.id.textview_12);
		layout_bottom = (LinearLayout) findViewById(R.id.layout);
		text_sendgood = (TextView) findViewById(R.id.cancel);
	}

	@Override
	protected void getExras() {
		// getStringExtra returns null when the extra is absent, and that null is then sent as the
		// id.
		id = mIntent.getStringExtra("id");
	}

	/**
	 * Sets the fixed title, hides the right title button, and makes the left button close the
	 * screen.
	 */
	@Override
	protected void setListener() {
		title.setText("订单详情");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
