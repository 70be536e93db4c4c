/*
 * Lets a logged-in user top up an account balance: they enter an amount, pick one of three payment
 * channels (Alipay, UnionPay or WeChat), and the app asks the server for a signed trade through
 * getNetWorker. The base class then routes the reply to the callback methods below by request
 * type. An Alipay trade is paid on a worker thread, and its result comes back to the UI through
 * AlipayHandler. UnionPay starts the SDK's activity, whose outcome arrives in onActivityResult,
 * and WeChat hands a PayReq to msgApi. The fields token and money are shared state: onCreate and
 * the button click set them, and every trade request reads them.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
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

public class ChargeMoneyActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;
	
	/**
	 * Read once in onCreate from the application's user, so a token that changes later in the
	 * session is not seen by this screen.
	 */
	private String token;
	/**
	 * Raw text of the amount field, captured on each press of the confirm button and sent to the
	 * server without parsing.
	 */
	private String money;
	
	/**
	 * Row and box index 0 selects Alipay, 1 UnionPay and 2 WeChat, as dispatched in the confirm
	 * button's click handler.
	 */
	private RelativeLayout layout_pay_0,layout_pay_1,layout_pay_2;
	private CheckBox checkBox_pay_0,checkBox_pay_1,checkBox_pay_2;
	
	private Button button;
	private EditText edit_score; 
	/**
	 * Created with the activity as context when the field initializes, and registered with the app
	 * id both in onCreate and again before each WeChat send.
	 */
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chargemoney);
		super.onCreate(savedInstanceState);
		User user=getApplicationContext().getUser_2();
		token=user.getToken();
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		edit_score=(EditText)findViewById(R.id.total_fee);
		
		layout_pay_0=(RelativeLayout) findViewById(R.id.layout_1);
		checkBox_pay_0=(CheckBox) findViewById(R.id.checkbox_1);
		
		layout_pay_1=(RelativeLayout) findViewById(R.id.layout_2);
		checkBox_pay_1=(CheckBox) findViewById(R.id.checkbox_2);
		
		layout_pay_2=(RelativeLayout) findViewById(R.id.layout_3);
		checkBox_pay_2=(CheckBox) findViewById(R.id.checkbox_0);
		
		button=(Button)findViewById(R.id.button);
		
	}

	@Override
	protected void getExras() {}

	@Override
	protected void setListener() {
		title.setText("充值");
		right.setVisibility(View.INVISIBLE);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping a row toggles its own box and clears the other two, so at most one channel stays
		// selected; tapping an already selected row leaves none selected.
		layout_pay_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkBox_pay_0.isChecked()){
					checkBox_pay_0.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
				}else{
					checkBox_pay_0.setChecked(true);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				}
			}
		});
		// A tap on the box itself has already toggled it, so this handler only clears the other
		// two boxes to keep the single selection.
		checkBox_pay_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});
		layout_pay_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkBox_pay_1.isChecked()){
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				}else{
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(true);
					checkBox_pay_2.setChecked(false);
				}
			}
		});
		checkBox_pay_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox_pay_0.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});
		layout_pay_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkBox_pay_2.isChecked()){
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				}else{
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(true);
				}
			}
		});
		checkBox_pay_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			checkBox_pay_0.setChecked(false);
			checkBox_pay_1.setChecked(false);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				money=edit_score.getText().toString();
				// An empty amount stops here with a toast asking for the amount, before any
				// channel is checked.
				if(isNull(money)){
					XtomToastUtil.showShortToast(mContext, "请填写要充值的金额");
					return;
				}
				// With no box checked, a toast asks the user to choose a payment method and no
				// request is sent.
				if(!checkBox_pay_0.isChecked()&&!checkBox_pay_1.isChecked()&&!checkBox_pay_2.isChecked()){
					XtomToastUtil.showShortToast(mContext, "请选择支付方式");
					return;
				}
				
				// Server flags gate UnionPay and WeChat, which are enabled only when the flag
				// equals "1"; Alipay has no flag check.
				SysInitInfo sysInitInfo=hm_rrgoApplication.getInstance_2().getSysInitInfo();
				// Only one box can be checked, so the first branch that matches decides the
				// channel.
				if(checkBox_pay_0.isChecked()){
					alipayTrade();
				}else if(checkBox_pay_1.isChecked()){
					if ("1".equals(sysInitInfo.getSys_unionpay_show())) {
						//调用银联接口
						uppayTrade();									
					} else {
						showTextDialog("抱歉，此功能暂时没有开放");
					}
				}else if(checkBox_pay_2.isChecked()){
					if (("1").equals(sysInitInfo.getSys_weixinpay_show())) {
						//调用微信接口
						weichatPay();
					}else {
						showTextDialog( "抱歉，此功能暂时没有开放");
					}
				}
				
			}
		});
	}
	
	/**
	 * 调用微信接口
	 */
	private void weichatPay() {
		// All three trade requests send the same arguments (token, a fixed "1" and the amount),
		// and differ only in the request type their replies carry.
		getNetWorker().winxinpayGet(token, "1", money);
	}
	/**
	 * 银联支付调用接口
	 */
	private void uppayTrade() {
		getNetWorker().unionpay(token, "1", money);
	}
	/**
	 * 支付宝调用
	 */
	private void alipayTrade() {
		getNetWorker().alipay(token, "1", money);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UnionPay's payment activity is the result source here; a null intent means nothing came
		// back, so no dialog is shown.
		if (data == null) {
			return;
		}
		String str = "";
		Bundle extras = data.getExtras();
		String result = extras.getString("pay_result");
		// 仅展示银联支付控件返回的结果
		if (result.equalsIgnoreCase("success")) {
			str = "支付成功！";
		} else if (result.equalsIgnoreCase("fail")) {
			str = "支付失败！";
		} else if (result.equalsIgnoreCase("cancel")) {
			str = "您取消了支付";
		}
		showTextDialog(str);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
			showProgressDialog("请稍后");
			break;
		case UNIONPAY:
			showProgressDialog("请稍后");
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
			cancelProgressDialog();
			break;
		case UNIONPAY:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
			@SuppressWarnings("unchecked")
			HemaArrayResult<AlipayTrade> aResult=(HemaArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade=aResult.getObjects().get(0);
			String orderInfo=trade.getAlipaysign();
			// The Alipay pay call runs on its own thread rather than here; its result reaches the
			// UI through AlipayHandler.
			AlipayThread aThread=new AlipayThread(orderInfo);
			aThread.start();
			break;
		case UNIONPAY:
			@SuppressWarnings("unchecked")
			HemaArrayResult<UnionTrade> uResult=(HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade=uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// The UnionPay trade number starts the SDK's payment activity, whose outcome returns
			// through onActivityResult.
			UPPayAssistEx.startPayByJAR(mContext,PayActivity.class, null, null,	uInfo, "00");
			break;
		case WEIXINPAY_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<WeiXinTrade> wResult=(HemaArrayResult<WeiXinTrade>) baseResult;
			WeiXinTrade wTrade=wResult.getObjects().get(0);
			goWeixin(wTrade);
			break;
		default:
			break;
		}

	}
	private void goWeixin(WeiXinTrade trade) {
		// Stores "0" under order_id before the request is sent, so any later reader of that key
		// sees it reset.
		XtomSharedPreferencesUtil.save(mContext , "order_id", "0");
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		PayReq req=new PayReq();
		// Every field is copied unchanged from the server's trade, because the sign arrives from
		// the server together with these values.
		req.appId=trade.getAppid();
		req.partnerId=trade.getPartnerid();
		req.prepayId=trade.getPrepayid();
		req.packageValue=trade.getPackage1();
		req.nonceStr=trade.getNoncestr();
		req.timeStamp=trade.getTimestamp();
		req.sign=trade.getSign();
		msgApi.sendReq(req);
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
			showTextDialog(baseResult.getMsg());
			break;
		case UNIONPAY:
			showTextDialog(baseResult.getMsg());
			break;
		case WEIXINPAY_GET:
			showTextDialog(baseResult.getMsg());	
			break;
		default:
			break;
		}

	}

	/**
	 * The default Handler constructor binds to the Looper of the thread that creates it, and
	 * AlipayThread's constructor creates it, so handleMessage runs on that thread and can show a
	 * dialog through the stored activity.
	 */
	private static class AlipayHandler extends Handler {
		ChargeMoneyActivity activity;
		public AlipayHandler(ChargeMoneyActivity activity){
			this.activity=activity;
		}
		@Override
		public void handleMessage(Message msg) {
			// Wraps the raw string returned by the Alipay pay call and shows the text that
			// getResult gives for it.
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
		}
	}
	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;
		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(ChargeMoneyActivity.this);
		}
		@Override
		public void run() {
			// The pay call blocks until the payment flow ends, which is why it runs in this
			// thread; the raw result is then posted to the handler as msg.obj.
			AliPay alipay = new AliPay(ChargeMoneyActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
			showTextDialog("充值失败");
			break;
		case UNIONPAY:
			showTextDialog("充值失败");	
			break;
		case WEIXINPAY_GET:
			showTextDialog("充值失败");	
			break;
		default:
			break;
		}
	
	}

}
