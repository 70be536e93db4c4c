/*
 * Builds the order confirmation screen for the first shop and first cart item passed in the
 * launching intent, prices it, creates the order on the server, then starts the payment the user
 * picked. onCreate requests fresh user data, and each outcome of that request (success or either
 * failure) calls initdata, which fills the form and computes the first total. Date, phone and
 * coupon changes come back through onActivityResult and reprice via setTotalMoney. Tapping pay
 * runs toPay, which sends ORDER_ADD. Its success handler branches to offline confirmation, account
 * balance with a password popup, Alipay, UnionPay or WeChat, each of which reports back through
 * the shared network callbacks.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.alipay.Result;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.AlipayTrade;
import com.welvatro.rrg.module.CartGoodInfor;
import com.welvatro.rrg.module.CartListInfor;
import com.welvatro.rrg.module.CouponInfor;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.UnionTrade;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.module.WeiXinTrade;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class SubmitOrderActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;

	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private LinearLayout layout_bottom;

	private ImageView image_chat, image_good, image_xian;
	private TextView text_shopname, text_goodname, text_price,text_count, text_coupon, text_discount, text_goodcount,
			text_money;
	private TextView text_totalmoney, text_yue, text_selecttime;
	private EditText edit;

	private TextView text_telphone, text_paymethod, text_pay;
	private CheckBox checkBox_pay_0, checkBox_pay_1, checkBox_pay_2, check_yue;

	private LinearLayout layout_paymethod;
	private RelativeLayout layout_changephone, layout_pay_2, layout_pay_0,
			layout_pay_1,layout_coupon,layout_selecttime;

	/**
	 * Cart groups from the intent; only element 0 and its first cart item are ever read, so an
	 * empty list or empty item list fails when the form is filled.
	 */
	private ArrayList<CartListInfor> infors;

	private User user;
	/**
	 * paytype starts as "1" and becomes "0" or "4" only from the payment-mode popup; coupon_id "0"
	 * means no coupon and is checked by setTotalMoney; the two dates are "yyyy.MM.dd" strings sent
	 * with the order.
	 */
	private String paytype = "1", pubid, telphone,coupon_id="0",isRoom,startdate="",enddate="";
	
	private String address_id = "0";

	private View goodView;// 商品列表
	private View paymethodview;

	/**
	 * Created at field initialisation with this activity as context; the app is registered with
	 * WeChat in onCreate before any PayReq is sent.
	 */
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Number of days from the date picker; it multiplies the goods price, and it defaults to 1
	 * when no result has set it.
	 */
	private int day = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs.
		setContentView(R.layout.activity_submitorder);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();

		msgApi.registerApp("YOUR_WEIXIN_APP_ID");

		getUserInfor();
	}

	private PopupWindow mWindow, mWindow1;
	private ViewGroup mViewGroup, mViewGroup1;
	private EditText editText_pwd;
	private TextView btn_cancel, btn_ok;

	/**
	 * Asynchronous CLIENT_GET; its reply arrives in callBackForServerSuccess or one of the failure
	 * callbacks, and each of them goes on to initdata.
	 */
	private void getUserInfor() {
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	/**
	 * When true, setTotalMoney subtracts score from the shown total and toPay sends score with the
	 * order; nothing in this class sets it to true.
	 */
	private boolean isPay = false;
	private String score;

	/**
	 * Expects user to be set, either from the server reply or still from the application object
	 * after a failed fetch.
	 */
	private void initdata() {
		telphone = user.getUsername();
		// An empty score counts as zero; any other non-numeric value makes parseDouble throw.
		double d = Double.parseDouble(isNull(user.getScore())?"0":user.getScore());

		// Stored score is divided by 100 and kept as a two-decimal string, e.g. "250" becomes
		// "2.50".
		score = String.format("%.2f", (d / 100));
		text_paymethod.setText("线上支付");
		paymethodview.setVisibility(View.VISIBLE);
		text_telphone.setText(HemaUtil.hide(user.getUsername(), "1"));
		text_yue.setText("(余额  可用￥" + user.getFeeaccount() + ")");

		// Must run before the next line, because initGoodsInfor replaces totalmoney (initially
		// "0") with the discounted goods amount.
		initGoodsInfor();
		
		double f = Double.parseDouble(totalmoney);
		text_totalmoney.setText("￥" + String.valueOf(f));
	}

	private String money;
	
	/**
	 * True when the last pricing pass applied a threshold discount.
	 */
	private boolean isDiscount = false;
	
	/**
	 * Fills the goods card from infors.get(0) and its first cart item, wires the shop, chat, date
	 * and coupon rows, and computes the opening total into money and totalmoney.
	 */
	private void initGoodsInfor() {
		final CartListInfor infor = infors.get(0);
		text_shopname.setText(infors.get(0).getMerchant_name());
		text_shopname.setTag(infor);
		text_shopname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CartListInfor cartListInfor = (CartListInfor) arg0.getTag();
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", cartListInfor.getMerchant_id());
				startActivity(it);
			}
		});
		// Uses a keyed tag so this view's tag slot can carry other data without clashing.
		image_chat.setTag(R.id.bus_btn, infor);
		image_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CartListInfor cartListInfor = (CartListInfor) arg0
						.getTag(R.id.bus_btn);
				Intent it = new Intent(mContext, ChatPrivateActivity.class);
				// 快聊
				it.putExtra("to_client_id", cartListInfor.getClient_id());
				// 昵称
				it.putExtra("to_nickname", cartListInfor.getMerchant_name());
				// 头像
				it.putExtra("to_avatar", cartListInfor.getShop_imgurl());
				startActivity(it);
			}
		});

		// The date row appears only when the intent carried isRoom "true"; null, empty or any
		// other value hides it.
		if(isNull(isRoom)){
			layout_selecttime.setVisibility(View.GONE);
			image_xian.setVisibility(View.GONE);
		}else if(isRoom.equals("true")){
			layout_selecttime.setVisibility(View.VISIBLE);
			image_xian.setVisibility(View.VISIBLE);
		}else{
			layout_selecttime.setVisibility(View.GONE);
			image_xian.setVisibility(View.GONE);
		}
		
		// Default stay is today to tomorrow, matching the default day of 1, until the picker
		// returns other dates.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
		startdate = sdf1.format(new Date());
		
		Date dt=new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        calendar.add(Calendar.DAY_OF_YEAR, +1);//把日期往后增加一天.整数往后推,负数往前移动
        dt=calendar.getTime(); //这个时间就是日期往后推一天的结果 
		enddate = sdf1.format(dt);
		
		text_selecttime.setText(startdate+"-"+"离"+enddate);
		
		layout_selecttime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, SelectHotelTimeActivity.class);
				it.putExtra("type", "2");
				// The view id serves only as the request code; onActivityResult matches on it to
				// read the picked dates.
				mContext.startActivityForResult(it, R.id.linearlayout);
			}
		});
		// 无优惠券
		text_coupon.setText("无");
		// Shows the shop's threshold rule built from its spend threshold and discount amount
		// fields.
		text_discount.setText("满"+infor.getShop_totalmoney()+"元减"+infor.getShop_discountmoney()+"元");
		
		final CartGoodInfor good = infor.getCartItems().get(0);
		
		try {
			URL url = new URL(good.getImgurl());
			imageWorker.loadImage(new XtomImageTask(image_good, url, mContext));
		} catch (MalformedURLException e) {
			image_good.setImageResource(R.drawable.default_image);
		}
		text_goodname.setText(good.getName());
		text_price.setText(isNull(good.getPrice())?"￥0":"￥"+good.getPrice());
		text_count.setText(String.valueOf(good.getBuycount()));
		text_goodcount.setText("共" + String.valueOf(good.getBuycount()) + "个");

		String price = good.getPrice();
		if(isNull(price)){
			price = "0.0";
		}
		int c = good.getBuycount();
		// Goods amount is unit price times quantity times days, e.g. 50 × 2 × 3 = 300.0.
		double goodmoney = (Double.parseDouble(price)*c)*day;
		
		money = String.valueOf(goodmoney);
		
		String startmoney = infor.getShop_totalmoney();
		
		double minus = 0.0;
		
		// Skips the discount when the shop has no threshold or a threshold of "0", which also
		// keeps the divisions below from using zero.
		if(!(isNull(startmoney)||"0".equals(startmoney))){
			if(goodmoney>=Double.parseDouble(isNull(startmoney)?"0":startmoney)){
				// Counts whole multiples of the threshold. With 250 and a threshold of 100, mm is
				// 2 and nn is 50, so minus is (2+1) × discount.
				int mm = (int) (goodmoney/Double.parseDouble(startmoney));//整数倍数
				
				int nn = (int) (goodmoney%Double.parseDouble(startmoney));
				Double d = Double.parseDouble(isNull(infor.getShop_discountmoney())?"0":infor.getShop_discountmoney());
				// nn is truncated to int, so any remainder below 1 counts as an exact multiple:
				// 200.5 against 100 gives nn 0 and minus 2 × discount.
				if(nn==0){
					minus = mm*d;
				}else{
					minus = (mm+1)*d;
				}
			}
		}
		
		if(minus==0.0){
			isDiscount = false;
		}else{
			isDiscount = true;
		}
		double uu = Double.parseDouble(totalmoney);
		double f = goodmoney-minus;
		
		// totalmoney now holds the discounted amount; the coupon screen receives it as the order
		// value.
		totalmoney =String.valueOf( f);
		text_totalmoney.setText("￥"+f);
		

		text_money.setText("￥"+f);
		
		layout_coupon.setTag(R.id.kind_0, infor);
		// Launches the shop's coupon list with the current total; the chosen coupon returns under
		// request code R.id.layout_0.
		layout_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CartListInfor di = (CartListInfor) v.getTag(R.id.kind_0);
				Intent it = new Intent(mContext,CouponListByShopActivtiy.class);
				it.putExtra("shop_id",di.getMerchant_id() );
				it.putExtra("money", String.valueOf(totalmoney));
				startActivityForResult(it, R.id.layout_0);
			}});
	}
	private String totalmoney ="0";
	
	/**
	 * Handles all results here only when resultCode is RESULT_OK; the request code picks what came
	 * back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Date picker result: takes the new range and day count (default 1) and reprices.
			case R.id.linearlayout:
				startdate =  data.getStringExtra("startdate");
				enddate =  data.getStringExtra("enddate");
				day =  data.getIntExtra("days",1);
				
				text_selecttime.setText(startdate+"-"+enddate);
				
				setTotalMoney();
				break;
			// Phone change result: the new number is stored on the user object and shown masked.
			case R.id.layout_10:
				telphone = data.getStringExtra("data");
				user.setUsername(telphone);
				text_telphone.setText(HemaUtil.hide(telphone, "1"));
			break;
			// Coupon result: the id is sent with the order, and the label text is later parsed
			// back by setTotalMoney to get the amount, so both must keep the "<amount>元优惠券" form.
			case R.id.layout_0:
				CouponInfor couponInfor = (CouponInfor) data.getSerializableExtra("infor");
				coupon_id = couponInfor.getId();
				text_coupon.setText(couponInfor.getMoney()+"元优惠券");
				setTotalMoney();
				break;
			// Any other request code is taken to be the UnionPay result carrying a pay_result
			// extra of success, fail or cancel.
			default:
				if (data != null) {
					String msg = "";
					
					// A missing pay_result extra makes str null and the comparison below throws.
					String	str = data.getExtras().getString("pay_result");
					if (str.equalsIgnoreCase("success")) {
						msg = "支付成功！";
						Intent it = new Intent(mContext,OrderDetailInforActivity.class);
						it.putExtra("id", pubid);
						startActivity(it);
						finish();
					} else if (str.equalsIgnoreCase("fail")) {
						msg = "支付失败！";
					} else if (str.equalsIgnoreCase("cancel")) {
						msg = "您取消了支付";
					}
					showTextDialog(msg);
				}else{
					// With no data the method returns here, so the super call below is skipped for
					// this case.
					return;
				}
				
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Reprices after the dates or the coupon change: goods amount minus coupon, then the shop
	 * threshold discount on what remains, then the optional score deduction.
	 */
	private void setTotalMoney() {
		int buycount = infors.get(0).getCartItems().get(0).getBuycount();
		String price = infors.get(0).getCartItems().get(0).getPrice();
		if(isNull(price)){
			price = "0";
		}
		// Same base as initGoodsInfor: unit price × quantity × days.
		Double tt = (Double)((buycount*Double.parseDouble(price))*day);
		if(!"0".equals(coupon_id)){
			// 去掉末尾的"元优惠券"，得到优惠金额
			String ss = text_coupon.getText().toString();
			// Strips the four trailing characters of the coupon label, e.g. "20元优惠券" becomes "20".
			String s = ss.substring(0,ss.length()-4);
			if (isNull(s)) {
				s = "0";
			}
			double aa = Double.parseDouble(s);
			tt = tt-aa;
		}
		
		// The discount is recalculated whenever the shop sets a threshold.
		// isDiscount records whether this recalculation found one.
		if (isNull(infors.get(0).getShop_totalmoney()) || "0".equals(infors.get(0).getShop_totalmoney())) {
			text_totalmoney.setText("￥" + String.valueOf(tt ));
		} else {
			String startmoney = infors.get(0).getShop_totalmoney();
			
			double mm1 = 0.0;
			if(!(isNull(startmoney)||"0".equals(startmoney))){
				// Recomputes the threshold discount on the price after the coupon. Like the
				// first pass, this runs when tt reaches the threshold.
				if(tt>=Double.parseDouble(isNull(startmoney)?"0.0":startmoney)){
					int mm = (int) (tt/Double.parseDouble(startmoney));//整数倍数
					
					int nn = (int) (tt%Double.parseDouble(startmoney));
					Double d = Double.parseDouble(isNull(infors.get(0).getShop_discountmoney())?"0":infors.get(0).getShop_discountmoney());
					if(nn==0){
						mm1 = mm*d;
					}else{
						mm1 = (mm+1)*d;
					}
				}
			}
			if(mm1==0.0){
				isDiscount = false;
			}else{
				isDiscount = true;
				tt = (Double) (tt-mm1);
			}
			// Worked case: 300 minus a 20 coupon gives 280. A 100 threshold with discount 10 gives
			// mm 2, nn 80 and mm1 30, so money becomes "250.0".
			money = String.valueOf(tt);
				
		}
		
		text_totalmoney.setText("￥" + money);
		// score was set in initdata; if setTotalMoney runs before that, score is null and
		// parseDouble throws.
		double s = Double.parseDouble(score);
		// With score in use, the total never shows below zero: score 300 against 250 shows ￥0, and
		// score 2.50 shows ￥247.5.
		if (isPay) {
			if (s >= tt) {
				text_totalmoney.setText("￥0");
			} else {
				text_totalmoney.setText("￥" + (tt - s));
			}
		} else {
			text_totalmoney.setText("￥" +  tt);
		}
		// The goods-card total always shows the amount before any score deduction.
		text_money.setText("￥"+tt);
	}

	/**
	 * Opens a progress dialog for the payment and order requests; callAfterDataBack closes the
	 * same set.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showProgressDialog("正在支付....");
			break;
		case ALIPAY:
			showProgressDialog("请稍后");
			break;
		case UNIONPAY:
			showProgressDialog("请稍后");
			break;
		case ORDER_ADD:
			showProgressDialog("请稍后...");
			break;
		case WEIXINPAY_GET:
			showProgressDialog("请稍后");
			break;
		default:
			break;
		}

	}

	/**
	 * CLIENT_GET reveals the form and bottom bar and hides the loading spinner; payment and order
	 * requests close their progress dialog.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			layout.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case WEIXINPAY_GET:
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
			cancelProgressDialog();
			break;
		case ORDER_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Routes each successful reply by request type; the payment requests use pubid, which
	 * ORDER_ADD sets first.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			HemaArrayResult<User> uResult = (HemaArrayResult) baseResult;
			// Replaces the application-provided user with the server copy, so balance and score
			// reflect the latest values before initdata reads them.
			user = uResult.getObjects().get(0);
			initdata();
			break;
		case FEEACCOUNT_REMOVE:
			showTextDialog(baseResult.getMsg());
			// Balance payment succeeded: after one second the order detail opens for pubid and
			// this screen closes.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent it = new Intent(mContext,
							OrderDetailInforActivity.class);
					it.putExtra("id", pubid);
					startActivity(it);
					finish();
				}
			}, 1000);

			break;

		case ALIPAY:
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			// AliPay.pay runs on a worker thread; its result is delivered through AlipayHandler.
			new AlipayThread(orderInfo).start();
			break;

		case UNIONPAY:
			HemaArrayResult<UnionTrade> uResult1 = (HemaArrayResult) baseResult;
			UnionTrade uTrade = uResult1.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// The server's transaction number starts the UnionPay activity, and its result returns
			// through onActivityResult's default branch.
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null,
					null, uInfo, "00");
			break;

		case ORDER_ADD:
			HemaArrayResult<String> oResult = (HemaArrayResult) baseResult;
			// The first returned object is the new order id, needed by every payment call that
			// follows.
			pubid = oResult.getObjects().get(0);

			SysInitInfo sysInitInfo = hm_rrgoApplication.getInstance_2()
					.getSysInitInfo();
			// Offline payment needs no gateway: confirm, then open the order detail after a
			// second.
			if ("4".equals(paytype)) {// 线下支付
				showTextDialog("订单生成成功");
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent it = new Intent(mContext,
								OrderDetailInforActivity.class);
						it.putExtra("id", pubid);
						startActivity(it);
						finish();
					}
				}, 1000);
			} else {
				// The balance checkbox takes priority over the gateway checkboxes; the click
				// listeners keep them exclusive.
				if (check_yue.isChecked()) {
					double yue = Double.parseDouble(isNull(user
							.getFeeaccount())?"0.0":user.getFeeaccount());
					// Reads the amount back from the screen by dropping the leading "￥", so the
					// total text must keep the form "￥<number>".
					double d = Double.parseDouble(text_totalmoney.getText()
							.toString().substring(1));
					// A balance below the amount offers a recharge; otherwise the payment password
					// popup collects the password for FEEACCOUNT_REMOVE.
					if (yue < d) {
						showButton();
					} else {
						toInputPaypwd();
					}
				} else {
					// If no method is checked, the order stays created and no payment request is
					// sent.
					if (checkBox_pay_0.isChecked()) {//支付宝支付
						alipayTrade();
					} else if (checkBox_pay_1.isChecked()) {//银联支付
						if ("1".equals(sysInitInfo.getSys_unionpay_show())) {
							uppayTrade();
						}else {
							showTextDialog("抱歉，此功能暂时没有开放");
						}
					} else if (checkBox_pay_2.isChecked()) {//微信支付
						if ("1".equals(sysInitInfo.getSys_weixinpay_show())) {
							// The order id is saved to shared preferences under "order_id" before
							// the WeChat trade request, so it can be read outside this activity.
							XtomSharedPreferencesUtil.save(mContext,
									"order_id", pubid);
							weichatPay();
						} else {
							showTextDialog("抱歉，此功能尚未开放");
						}
					}
				}
			}
			break;
		case WEIXINPAY_GET:
			HemaArrayResult<WeiXinTrade> wResult = (HemaArrayResult) baseResult;
			WeiXinTrade wTrade = wResult.getObjects().get(0);

			// Copies the server-prepared fields into the WeChat request unchanged, including the
			// server's sign.
			PayReq request = new PayReq();
			request.appId = wTrade.getAppid();
			request.partnerId = wTrade.getPartnerid();
			request.prepayId = wTrade.getPrepayid();
			request.packageValue = wTrade.getPackage1();
			request.nonceStr = wTrade.getNoncestr();
			request.timeStamp = wTrade.getTimestamp();
			request.sign = wTrade.getSign();
			msgApi.sendReq(request);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for WeChat trade parameters for pubid; the reply arrives as WEIXINPAY_GET.
	 */
	private void weichatPay() {
		getNetWorker().winxinpayGet(user.getToken(), "2", pubid);
	}

	private void uppayTrade() {
		getNetWorker().unionpay(user.getToken(), "2", pubid);
	}

	private void alipayTrade() {
		getNetWorker().alipay(user.getToken(), "2", pubid);
	}

	private HemaButtonDialog dialog;

	/**
	 * Left button only closes the dialog; right button closes it and opens the recharge screen
	 * without finishing this one.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			Intent it = new Intent(mContext, ChargeMoneyActivity.class);
			startActivity(it);
		}
	}

	/**
	 * Builds the insufficient-balance dialog on first use and reuses the same instance afterwards.
	 */
	private void showButton() {
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("您的账户余额不足，是否去充值?");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("去充值");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
			dialog.setButtonListener(new ButtonListener());
		}
		dialog.show();
	}

	/**
	 * Any earlier password popup is dismissed and a new one is built each time.
	 */
	private void toInputPaypwd() {
		if (mWindow1 != null) {
			mWindow1.dismiss();
		}

		mWindow1 = new PopupWindow(mContext);
		mWindow1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow1.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable plus focusability lets the popup close on an outside touch or the
		// back key.
		mWindow1.setBackgroundDrawable(new BitmapDrawable());
		mWindow1.setFocusable(true);
		mWindow1.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup1 = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_inputpwd, null);
		editText_pwd = (EditText) mViewGroup1.findViewById(R.id.textview);

		btn_cancel = (TextView) mViewGroup1.findViewById(R.id.textview_0);
		btn_ok = (TextView) mViewGroup1.findViewById(R.id.textview_1);
		

		mWindow1.setContentView(mViewGroup1);

		mWindow1.showAtLocation(mViewGroup1, Gravity.CENTER, 0, 0);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow1.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String pwd = editText_pwd.getText().toString();
				if (isNull(pwd)) {
					XtomToastUtil.showShortToast(mContext, "请输入支付密码");
				} else {
					// An empty password only shows a toast; otherwise the balance deduction is
					// sent for pubid and the popup closes.
					getNetWorker().feeaccountRemove(user.getToken(), "2", pubid,
							pwd);
					mWindow1.dismiss();
				}
			}
		});
	}

	/**
	 * Network-level failures show a message; a failed CLIENT_GET still fills the form from the
	 * user already held.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取个人信息失败");
			initdata();
			break;
		case WEIXINPAY_GET:
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
			showTextDialog("支付失败");
			break;
		case ADDRESS_LIST:
			showTextDialog("获取收货地址失败");
			break;
		case ORDER_ADD:
			showTextDialog("提交订单失败");
			break;
		default:
			break;
		}
	}

	/**
	 * Server-rejected requests show the server's message; CLIENT_GET again falls back to initdata
	 * before the base handler runs.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog(baseResult.getMsg());
			initdata();
			break;
		case WEIXINPAY_GET:
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
			showTextDialog(baseResult.getMsg());
			break;
		case ADDRESS_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case ORDER_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
		super.callBackForServerFailed(netTask, baseResult);
	}

	/**
	 * Most goods-card views are looked up inside goodView, because the same ids are reused in
	 * other parts of the layout.
	 */
	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		goodView = findViewById(R.id.layout);
		text_shopname = (TextView) goodView.findViewById(R.id.textview);
		image_chat = (ImageView) goodView.findViewById(R.id.imageview);

		image_good = (ImageView) goodView
				.findViewById(R.id.imageview_0);
		text_goodname = (TextView) goodView.findViewById(R.id.textview_0);
		text_price = (TextView) goodView.findViewById(R.id.textview_1);
		text_count = (TextView) goodView.findViewById(R.id.textview_3);

		layout_selecttime = (RelativeLayout) goodView.findViewById(R.id.layout_12);
		text_selecttime = (TextView) goodView.findViewById(R.id.textview_9);
		image_xian = (ImageView) goodView.findViewById(R.id.xian0);

		layout_coupon = (RelativeLayout) goodView.findViewById(R.id.layout_11);
		text_coupon = (TextView) goodView.findViewById(R.id.textview_5);
		text_discount = (TextView) goodView.findViewById(R.id.textview_6);

		edit = (EditText) goodView.findViewById(R.id.edittext);
		text_goodcount = (TextView) goodView.findViewById(R.id.textview_8);
		text_money = (TextView) goodView.findViewById(R.id.textview_7);
		layout_changephone = (RelativeLayout) findViewById(R.id.layout_7);
		text_telphone = (TextView) findViewById(R.id.textview_12);

		layout_paymethod = (LinearLayout) findViewById(R.id.layout_4);
		text_paymethod = (TextView) findViewById(R.id.textview_13);
		layout_bottom = (LinearLayout) findViewById(R.id.linearlayout2);
		text_pay = (TextView) findViewById(R.id.textview_14);
		text_totalmoney = (TextView) findViewById(R.id.textview_15);
		paymethodview = findViewById(R.id.layout_3);

		check_yue = (CheckBox) findViewById(R.id.checkbox);
		text_yue = (TextView) findViewById(R.id.textview_17);

		layout_pay_2 = (RelativeLayout) findViewById(R.id.layout_0);
		checkBox_pay_2 = (CheckBox) findViewById(R.id.checkbox_3);
		layout_pay_0 = (RelativeLayout) findViewById(R.id.layout_1);
		checkBox_pay_0 = (CheckBox) findViewById(R.id.checkbox_1);
		layout_pay_1 = (RelativeLayout) findViewById(R.id.layout_2);
		checkBox_pay_1 = (CheckBox) findViewById(R.id.checkbox_2);
	}

	/**
	 * isRoom arrives as a string and is compared to "true" when the goods card is filled.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void getExras() {
		infors = (ArrayList<CartListInfor>) mIntent
				.getSerializableExtra("infors");
		isRoom = mIntent.getStringExtra("isRoom");
	}

	/**
	 * Wires navigation and payment selection; the four payment checkboxes are kept mutually
	 * exclusive by hand.
	 */
	@Override
	protected void setListener() {
		title.setText("确认订单");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_changephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ChangePhoneActivity.class);
				if (isNull(text_telphone.getText().toString())) {
					it.putExtra("flag", "2");
				} else {
					it.putExtra("flag", "1");
				}

				startActivityForResult(it, R.id.layout_10);
			}
		});
		
		layout_paymethod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSelctSendTime();
			}
		});
		// Ticking the balance option clears all three gateway checkboxes.
		check_yue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox_pay_0.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});
		// A row tap toggles its own checkbox, clears the other gateways and clears the balance
		// option, so at most one method stays selected.
		layout_pay_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				if (checkBox_pay_0.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(true);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				}
			}
		});
		// A direct checkbox tap lets the checkbox toggle itself; the listener only clears the
		// other options.
		checkBox_pay_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});
		layout_pay_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				if (checkBox_pay_1.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(true);
					checkBox_pay_2.setChecked(false);
				}
			}
		});
		checkBox_pay_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				checkBox_pay_0.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});
		layout_pay_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				if (checkBox_pay_2.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(true);
				}
			}
		});
		checkBox_pay_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				checkBox_pay_0.setChecked(false);
				checkBox_pay_1.setChecked(false);
			}
		});
		// Pay button; toPay checks the phone before creating the order.
		text_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPay();
			}
		});
	}
	
	private TextView boy, girl, cancel;
	/**
	 * Reuses the pop_sex popup layout relabelled as an online or offline choice.
	 */
	private void showSelctSendTime() {
		if (mWindow != null) {
			mWindow.dismiss();
		}

		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_sex, null);
		boy = (TextView) mViewGroup.findViewById(R.id.textview);
		girl = (TextView) mViewGroup.findViewById(R.id.textview_0);
		cancel = (TextView) mViewGroup.findViewById(R.id.textview_2);

		mWindow.setContentView(mViewGroup);

		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow.dismiss();
			}
		});

		boy.setText("在线支付");
		girl.setText("线下支付");
		boy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow.dismiss();
				// Online sets paytype "0" and shows the payment method rows.
				paytype = "0";
				text_paymethod.setText("在线支付");
				paymethodview.setVisibility(View.VISIBLE);
			}
		});
		girl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow.dismiss();
				// Offline sets paytype "4", which ORDER_ADD's success branch treats as needing no
				// gateway, and hides the payment method rows.
				paytype = "4";
				text_paymethod.setText("线下支付");
				paymethodview.setVisibility(View.GONE);
			}
		});
	}

 
	/**
	 * Requires a displayed phone number, then sends one order for the first shop and item with the
	 * coupon, note, dates and days.
	 */
	private void toPay() {
		if (isNull(text_telphone.getText().toString())) {
			showTextDialog("抱歉，请填写联系手机号");
		} else {
			CartListInfor cart = infors.get(0);
			
			// JSON is built by concatenation; only the user's note is escaped, backslashes first
			// so the backslashes added for quotes are not doubled again.
			String str = "{\"shop_id\":\"" + cart.getMerchant_id()
					+ "\",\"keyids\":\""
					+ cart.getCartItems().get(0).getKeyid()
					+ "\",\"coupon_id\":\"" + coupon_id
					+ "\",\"content\":\"" + edit.getText()
					.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"sendtext\":\""
					+ "" + "\",\"buycount\":\""
					+ cart.getCartItems().get(0).getBuycount()
					+ "\",\"telphone\":\"" + telphone + "\",\"startdate\":\"" + startdate
					+ "\",\"enddate\":\"" + enddate + "\",\"days\":\"" + day + "\"}";
			String value = str;
			// The single order object is wrapped in a JSON array.
			account_json = "["+value+"]";

			// Score is sent only when isPay is set; otherwise "0".
			String s = "0";
			if (isPay) {
				s = score;
			}
			getNetWorker().orderAdd(user.getToken(), "1", account_json, s, address_id,paytype);
			
		}
	}

	private String account_json;

	/**
	 * Carries the order id captured when the Alipay thread was built and shows the SDK result on
	 * the activity.
	 */
	private static class AlipayHandler extends Handler {
		SubmitOrderActivity activity;
		String order_id;

		public AlipayHandler(SubmitOrderActivity activity, String order_id) {
			this.activity = activity;
			this.order_id = order_id;
		}

		/**
		 * msg.obj is the raw string returned by AliPay.pay, parsed by Result.
		 */
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
			// Status 9000 opens the order detail; this screen is not finished here.
			if (result.getResultStatus() == 9000) {
				Intent it = new Intent(activity, OrderDetailInforActivity.class);
				it.putExtra("id", order_id);
				activity.startActivity(it);
			}
		}
	}

	/**
	 * AliPay.pay blocks until the user finishes, so it runs off the UI thread.
	 */
	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			// The handler is created here, so it binds to the Looper of the thread that constructs
			// this object, and handleMessage runs on that thread.
			alipayHandler = new AlipayHandler(SubmitOrderActivity.this, pubid);
		}

		@Override
		public void run() {
			// The same handler is passed to the SDK and also receives the returned result posted
			// below.
			AliPay alipay = new AliPay(SubmitOrderActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}
}
