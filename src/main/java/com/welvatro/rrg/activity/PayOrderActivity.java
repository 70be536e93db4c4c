/*
 * Lets the user pay one order from account balance, Alipay, UnionPay or WeChat. On start it
 * fetches the user from the server to show the available balance. The pay button reads the single
 * checked method and either opens a pay-password popup or asks the server for a trade, and the
 * reply is handed to that gateway's SDK in callBackForServerSuccess. Results return via a delayed
 * runnable (balance), AlipayHandler (Alipay) or onActivityResult (UnionPay). On success, flag "1"
 * returns RESULT_OK to the caller; otherwise order detail opens, and its OK result closes this
 * screen too.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.alipay.Result;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.AlipayTrade;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.UnionTrade;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.module.WeiXinTrade;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 订单付款
 */
public class PayOrderActivity extends BaseActivity {
	private TextView title;
	private ImageButton left;
	private Button right;
	
	private User user;
	private String flag;// flag==1时支付成功后直接返回
	private HemaButtonDialog dialog;
	
	private CheckBox check_yue,checkBox_pay_0, checkBox_pay_1, checkBox_pay_2;// 余额及三种支付方式
	/**
	 * Each layout is paired with the checkBox_pay_ of the same number, per findView: 0 Alipay, 1
	 * UnionPay, 2 WeChat.
	 */
	private RelativeLayout layout_pay_2, layout_pay_0, layout_pay_1;
	private TextView text_topay, text_yue;

	/**
	 * Built when the activity object is constructed, with the activity as context; onCreate
	 * registers the app id on it before any sendReq can run.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	private PopupWindow mWindow1;
	private ViewGroup mViewGroup1;
	private EditText editText_pwd;
	private TextView btn_cancel, btn_ok;

	private String order_id;
	/**
	 * Taken from the "totalmoney" extra and parsed only when paying from balance; null or empty
	 * counts as 0.0.
	 */
	private String total_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payorder);
		super.onCreate(savedInstanceState);
		// The token and id of this user go into every request; the CLIENT_GET reply replaces it
		// with the server's copy.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// 注册应用
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		getUserInfor();
	}
	// 获取个人信息
	private void getUserInfor() {
			// The reply lands in the CLIENT_GET branch of callBackForServerSuccess, which stores
			// the user and fills text_yue; a failure shows a message in callBackForGetDataFailed.
			getNetWorker().clientGet(user.getToken(), user.getId());
	}	

	@Override
	protected void callBeforeDataBack(final HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the four payment requests show a progress dialog; loading the user does not.
		switch (information) {
		case FEEACCOUNT_REMOVE:// 余额支付
			showProgressDialog("正在支付....");
			break;
		case ALIPAY:// 支付宝
			showProgressDialog("请稍后");
			break;
		case UNIONPAY:// 银联
			showProgressDialog("请稍后");
			break;
		case WEIXINPAY_GET:// 微信
			showProgressDialog("请稍后");
			break;
			
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(final HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Closes the dialog opened in callBeforeDataBack for the same four tasks.
		switch (information) {
		case FEEACCOUNT_REMOVE:// 余额支付
		case ALIPAY:// 支付宝
		case UNIONPAY:// 银联
		case WEIXINPAY_GET:// 微信
			cancelProgressDialog();
			break;

		default:
			break;
		}
	
	}

	@Override
	protected void callBackForServerSuccess(final HemaNetTask netTask,
			final HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Later balance checks in the pay button read this server copy, not the one from the
			// application.
			user = uResult.getObjects().get(0);
			text_yue.setText("( 可用  ￥"+user.getFeeaccount()+")");
			break;
		case FEEACCOUNT_REMOVE:
			showTextDialog(baseResult.getMsg());
			// Waits 1000 ms after showing the server message, then returns RESULT_OK when flag is
			// "1" or opens order detail with flag "1"; that detail's OK result is caught under
			// request code R.id.layout in onActivityResult.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {	
					if ("1".equals(flag)) {
						setResult(RESULT_OK, mIntent);
						finish();
					}else {
						Intent it = new Intent(mContext, OrderDetailInforActivity.class);
						it.putExtra("id", order_id);
						it.putExtra("flag", "1");
						startActivityForResult(it, R.id.layout);
					}
				}
			}, 1000);
			break;
		case ALIPAY:// 支付宝
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			// The Alipay pay call runs on AlipayThread and its result comes back through
			// AlipayHandler.
			new AlipayThread(orderInfo).start();
			break;

		case UNIONPAY:// 银联
			HemaArrayResult<UnionTrade> uResult1 = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult1.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// The tn comes from the server; the SDK's outcome is read in the default branch of
			// onActivityResult from the "pay_result" extra.
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null,
					null, uInfo, "00");
			break;
		case WEIXINPAY_GET:// 微信
			HemaArrayResult<WeiXinTrade> wResult = (HemaArrayResult<WeiXinTrade>) baseResult;
			WeiXinTrade wTrade = wResult.getObjects().get(0);
			// Only the order id is saved here, under key "order_id", before the request is sent;
			// nothing in this class reads the WeChat result.
			XtomSharedPreferencesUtil.save(mContext, "order_id", order_id);
			
			//直接在此页面调起微信sdk进行支付逻辑
			PayReq request = new PayReq();
			request.appId = wTrade.getAppid();
			request.partnerId = wTrade.getPartnerid();
			request.prepayId= wTrade.getPrepayid();
			request.packageValue = wTrade.getPackage1();
			request.nonceStr= wTrade.getNoncestr();
			request.timeStamp= wTrade.getTimestamp();
			request.sign= wTrade.getSign();
			// Every request field, including sign, is copied unchanged from the server's trade, so
			// nothing is signed on the device.
			msgApi.sendReq(request);
			break;
		default:
			break;
		}
	}

	// 微信支付
	private void weichatPay() {
			// Like uppayTrade and alipayTrade, passes the token, "2" and the order id; the reply
			// goes to the matching branch of callBackForServerSuccess.
			getNetWorker().winxinpayGet(user.getToken(), "2", order_id);
	}

	// 银联支付
	private void uppayTrade() {
			getNetWorker().unionpay(user.getToken(), "2", order_id);
	}

	// 开始支付宝交易
	private void alipayTrade() {
			getNetWorker().alipay(user.getToken(), "2", order_id);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and super.onActivityResult is called only for
		// OK results.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Order detail was started with this request code, so its OK result passes through and
			// closes this screen as well.
			case R.id.layout:
				setResult(RESULT_OK, mIntent);
				finish();
				break;

			default:
				// Any other request code is read as the payment control's result.
				if (data == null) {
					return;
				}
				String msg = "";
				/*
				 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
				 */
				String payResult = data.getExtras().getString("pay_result");
				// Success navigates like the balance path but with no delay; a value other than
				// the three leaves msg empty.
				if (payResult.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					if ("1".equals(flag)) {
						setResult(RESULT_OK, mIntent);
						finish();
					}else {
						Intent it = new Intent(mContext, OrderDetailInforActivity.class);
						it.putExtra("id", order_id);
						it.putExtra("flag", "1");
						startActivityForResult(it, R.id.layout);
					}
					
				} else if (payResult.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (payResult.equalsIgnoreCase("cancel")) {
					msg = "您取消了支付";
				}
				showTextDialog(msg);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Left button only closes the dialog; right button closes it and opens ChargeMoneyActivity to
	 * top up.
	 */
	private class ButtonListener implements OnButtonListener {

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
	 * Built once on first use and reused; shown when the balance is below the order total.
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

	// 输入支付密码
	private void toInputPaypwd() {
		// Any earlier popup is closed first, so only one password window is open at a time.
		if (mWindow1 != null) {
			mWindow1.dismiss();
		}
		mWindow1 = new PopupWindow(mContext);
		mWindow1.setWidth(LayoutParams.MATCH_PARENT);
		mWindow1.setHeight(LayoutParams.MATCH_PARENT);
		mWindow1.setBackgroundDrawable(new BitmapDrawable());
		// Focus lets the password EditText in the popup take keyboard input.
		mWindow1.setFocusable(true);
		mWindow1.setAnimationStyle(R.style.PopupAnimation);

		// PopupWindow弹窗布局
		mViewGroup1 = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_inputpwd, null);
		
		editText_pwd = (EditText) mViewGroup1.findViewById(R.id.textview);
		btn_cancel = (TextView) mViewGroup1.findViewById(R.id.textview_0);
		btn_ok = (TextView) mViewGroup1.findViewById(R.id.textview_1);

		mWindow1.setContentView(mViewGroup1);
		mWindow1.showAtLocation(mViewGroup1, Gravity.CENTER, 0, 0);
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWindow1.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pwd = editText_pwd.getText().toString();
				// An empty password shows a toast and keeps the popup open; otherwise
				// feeaccountRemove is sent and the popup closes, with the reply handled in the
				// FEEACCOUNT_REMOVE branch.
				if (isNull(pwd)) {
					XtomToastUtil.showShortToast(mContext, "请输入支付密码");
				}else {
					getNetWorker().feeaccountRemove(user.getToken(), "2",
							order_id, pwd);
					mWindow1.dismiss();
				}
			}
		});

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only these three tasks show a message; failed payment requests show nothing here.
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取个人信息失败");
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

	@Override
	protected void findView() {
		title = (TextView) this.findViewById(R.id.title_text);
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		right = (Button) this.findViewById(R.id.title_btn_right);
		
		// check_yue selects balance payment; text_yue shows the balance loaded by CLIENT_GET.
		check_yue =(CheckBox) this.findViewById(R.id.checkbox);
		text_yue = (TextView) this.findViewById(R.id.textview_17);
		
		// 微信支付
		layout_pay_2 = (RelativeLayout) this.findViewById(R.id.layout_0);
		checkBox_pay_2 = (CheckBox) this.findViewById(R.id.checkbox_3);
		// 支付宝支付
		layout_pay_0 = (RelativeLayout) this.findViewById(R.id.layout_1);
		checkBox_pay_0 = (CheckBox) this.findViewById(R.id.checkbox_1);
		// 银联支付
		layout_pay_1 = (RelativeLayout) this.findViewById(R.id.layout_2);
		checkBox_pay_1 = (CheckBox) this.findViewById(R.id.checkbox_2);
		//去支付
		text_topay = (TextView) this.findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		order_id = mIntent.getStringExtra("id");
		total_money = mIntent.getStringExtra("totalmoney");
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("付款");
		right.setVisibility(View.INVISIBLE);
		
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 余额
		check_yue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The balance box keeps its own toggled state and clears the three gateways, so at
				// most one method stays checked.
				checkBox_pay_0.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});
		// 点击支付宝选中
		layout_pay_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row click toggles its gateway, and balance and the other two gateways are
				// cleared either way.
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
		checkBox_pay_0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A direct tap toggles the box itself; this clears every other option.
				check_yue.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});
		// 点击银联选中
		layout_pay_1.setOnClickListener(new OnClickListener() {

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
		checkBox_pay_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				checkBox_pay_0.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});
		// 点击微信选中
				layout_pay_2.setOnClickListener(new OnClickListener() {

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
				checkBox_pay_2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						check_yue.setChecked(false);
						checkBox_pay_0.setChecked(false);
						checkBox_pay_1.setChecked(false);
					}
				});
		// 去支付
		text_topay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked the user is prompted; otherwise the checks below run in the
				// order balance, Alipay, UnionPay, WeChat.
				if(!check_yue.isChecked()
						&& !checkBox_pay_0.isChecked()
						&& !checkBox_pay_1.isChecked()
						&& !checkBox_pay_2.isChecked()){
					showTextDialog("请至少选择一种支付方式");
				}
				else {
					SysInitInfo sysInitInfo = hm_rrgoApplication.getInstance_2().getSysInitInfo();
					if (check_yue.isChecked()) {
						
						// Example: balance "50.00" and total "68.5" give 50.0 < 68.5, so the
						// top-up dialog opens; equal amounts go on to the password popup.
						double yue = Double.parseDouble(isNull(user.getFeeaccount())? "0.0": user.getFeeaccount());
						double d = Double.parseDouble(isNull(total_money)? "0.0": total_money);
						if (yue < d) {
							showButton();
						}else {
							toInputPaypwd();
						}
					}else if (checkBox_pay_0.isChecked()) {
						alipayTrade();
					}else if (checkBox_pay_1.isChecked()) {
						// UnionPay and WeChat run only when their system init flag equals "1";
						// Alipay has no such gate.
						if("1".equals(sysInitInfo.getSys_unionpay_show()))
						{
							uppayTrade();
						}
						else
						{
							showTextDialog("抱歉，此功能尚未开放");
						}
					}
					else if (checkBox_pay_2.isChecked()) {
						if("1".equals(sysInitInfo.getSys_weixinpay_show()))
						{
							weichatPay();
						}
						else
						{
							showTextDialog("抱歉，此功能尚未开放");
						}
					}
				}
			}
		});

	}

	/**
	 * Created on the thread that builds AlipayThread, so handleMessage runs on that thread's
	 * looper and can touch the activity's views.
	 */
	private static class AlipayHandler extends Handler {

		PayOrderActivity activity;
		String order_id;

		public AlipayHandler(PayOrderActivity activity, String order_id) {
			this.activity = activity;
			this.order_id = order_id;
		}

		@Override
		public void handleMessage(Message msg) {

			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
			// The result text is always shown; only status 9000 leads on to the same navigation as
			// the other success paths.
			if (result.getResultStatus() == 9000) {// 支付成功
				if ("1".equals(activity.flag)) {
					activity.setResult(RESULT_OK, activity.mIntent);
					activity.finish();
				}else {
					Intent it = new Intent(activity, OrderDetailInforActivity.class);
					it.putExtra("id", order_id);
					it.putExtra("flag", "1");
					activity.startActivityForResult(it, R.id.layout);
				}
			}
		}
	}

	/**
	 * AliPay.pay returns its result only when the payment ends, so it runs on this thread instead
	 * of the main thread.
	 */
	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			// The order id is captured when the thread is built and passed to the handler for the
			// detail screen.
			alipayHandler = new AlipayHandler(PayOrderActivity.this, order_id);
		}

		@Override
		public void run() {
			// 构造AliPay对象
			AliPay alipay = new AliPay(PayOrderActivity.this, alipayHandler);
			// 调用支付接口
			String result = alipay.pay(orderInfo);

			log_i("result = " + result);

			Message msg = new Message();
			msg.obj = result;
			// Hands the raw result string to AlipayHandler, which parses it with Result.
			alipayHandler.sendMessage(msg);
		}
	}
}
