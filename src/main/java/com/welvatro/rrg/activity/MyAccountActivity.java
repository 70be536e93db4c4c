/*
 * Shows the signed-in user's wallet: on creation it asks the server for the current client record
 * with the cached user's token and id. The CLIENT_GET callbacks show and cancel a progress dialog,
 * fill two amount views from the first returned user, or show an error dialog. One shared click
 * handler opens the charge list, cash list or charge screen, and the withdraw row opens a
 * full-screen popup with three channels. Each channel checks the cached user, not the fetched
 * record, to choose between first editing account details and going straight to the withdrawal
 * screen.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.welvatro.rrg.module.User;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity{
	/**
	 * Cached user from the application object; its token and id drive the request, and its account
	 * fields decide the popup's routing.
	 */
	private User user;
	private ImageButton left;
	private Button right;
	private TextView title;
	private LinearLayout tixian, chongzhi;
    private TextView chongzhijiluTextView,tixianjiluTextView, total_fee,feeaccount;
	
    /**
     * Replaced on every withdraw tap; the option listeners dismiss whichever popup is current.
     */
    private PopupWindow timePop;
	private ViewGroup timeViewGroup;
	private TextView alipay, unionpay,weixin;
	
	/**
	 * Server copy of the user, used only to fill the two amount views.
	 */
	private User infor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups the base class makes during
		// its own onCreate can find these ids.
		setContentView(R.layout.activity_myaccount);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		String token = user.getToken();
		getNetWorker().clientGet(token, user.getId());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Only CLIENT_GET shows a dialog; callAfterDataBack cancels it for the same request,
			// whatever the outcome.
			showProgressDialog("正在获取...");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		
		case CLIENT_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> cResult = (HemaArrayResult<User>) baseResult;
			// Only the first object of the array result is read, so the response must hold at
			// least one user here.
			infor = cResult.getObjects().get(0);
			total_fee.setText(infor.getTotal_fee());
			feeaccount.setText(infor.getFeeaccount());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// The server's own message is shown when it answers but rejects the request.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
				// Covers failures where no usable server answer arrived, as opposed to the
				// server-rejected case above.
				showTextDialog("正在用户信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton)findViewById(R.id.title_btn_left);
		right = (Button)findViewById(R.id.title_btn_right);
		title = (TextView)findViewById(R.id.title_text);
		
		total_fee=(TextView)findViewById(R.id.total_fee);
		// The account amount lives in the view with the generic textview id.
		feeaccount=(TextView)findViewById(R.id.textview);
		
		chongzhijiluTextView=(TextView)findViewById(R.id.chongzhijilu);
		tixianjiluTextView=(TextView)findViewById(R.id.tixianjilu);
		chongzhi=(LinearLayout)findViewById(R.id.chongzhi);
		tixian=(LinearLayout)findViewById(R.id.tixian);
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		title.setText("我的钱包");
		left.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// This screen uses no right-hand title button.
		right.setVisibility(View.GONE);
		
		// All four views share one listener that dispatches on the clicked view's id, so a new
		// entry needs both a call here and a case below.
		setListener(chongzhijiluTextView);
		setListener(tixianjiluTextView);
		setListener(chongzhi);
		setListener(tixian);
	}
	
	private void setListener(View view) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.chongzhijilu:
					Intent it2 = new Intent(mContext, ChargeListActivity.class);
					startActivity(it2);
					break;
				case R.id.tixianjilu:
					Intent it3 = new Intent(mContext, CashListActivity.class);
					startActivity(it3);
					break;
				case R.id.chongzhi:
					Intent it5 = new Intent(mContext, ChargeMoneyActivity.class);
					startActivity(it5);
					break;
				case R.id.tixian:
					showSelectPop();
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void showSelectPop() {
		// The previous popup is dismissed before a new one is built, so repeated taps never leave
		// two stacked popups.
		if (timePop != null) {
			timePop.dismiss();
		}
		timePop = new PopupWindow(mContext);
		timePop.setWidth(LayoutParams.MATCH_PARENT);
		timePop.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable is set together with focusable so the popup can receive touches
		// outside its content.
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.setFocusable(true);
		timePop.setAnimationStyle(R.style.PopupAnimation);
		timeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_selecttype, null);
		alipay = (TextView) timeViewGroup.findViewById(R.id.textview);
		unionpay = (TextView) timeViewGroup.findViewById(R.id.textview_0);
		weixin = (TextView) timeViewGroup.findViewById(R.id.textview_1);
		timePop.setContentView(timeViewGroup);
		timePop.showAtLocation(timeViewGroup, Gravity.CENTER, 0, 0);

		// Tapping the dimmed root area, outside the three option views, closes the popup without
		// choosing.
		timeViewGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePop.dismiss();
			}
		});

		alipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePop.dismiss();
				// Without an Alipay account on the cached user, the editing screen opens with
				// needtoCashAdd set; type 1 marks this channel in both target activities.
				if (isNull(user.getAliuser())) {
					Intent it = new Intent(mContext,
							EditAlipayInforActivity.class);
					it.putExtra("needtoCashAdd", true);
					it.putExtra("type", "1");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, AplipayAddActivity.class);
					it.putExtra("type", "1");
					startActivity(it);
				}

			}
		});
		unionpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePop.dismiss();
				// The bank-card route sends no type extra, unlike the other two channels.
				if (isNull(user.getBankcard())) {
					Intent it = new Intent(mContext,
							EditBankCardInforActivity.class);
					it.putExtra("needtoCashAdd", true);
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, CashAddActivity.class);
					startActivity(it);
				}
			}
		});
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePop.dismiss();
				// WeChat reuses the same editing and withdrawal activities as Alipay, told apart
				// only by type 2.
				if (isNull(user.getWeixinuser())) {
					Intent it = new Intent(mContext,
							EditAlipayInforActivity.class);
					it.putExtra("needtoCashAdd", true);
					it.putExtra("type", "2");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, AplipayAddActivity.class);
					it.putExtra("type", "2");
					startActivity(it);
				}
			}
		});
	}

}
