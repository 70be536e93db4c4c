/*
 * Withdrawal screen that shows the user's Alipay or WeChat payee name and balance, picked by the
 * "type" intent extra, and submits an amount and password through the net worker's cashAdd call.
 * The type read in getExras drives the title, the labels and the type code that is sent, so it
 * must be set before setListener and initInfo run. The network callbacks show a progress dialog
 * while CASH_ADD is running and close it afterwards. On server success the message is shown and
 * the screen closes; on server or transport failure a dialog is shown and the screen stays open.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.User;

public class AplipayAddActivity extends BaseActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private View bankView;
	private TextView bankname;
	private TextView bankuser;
	private TextView bankcard;
	private TextView feeaccount;
	private EditText applyfee;
	private EditText password;
	private Button button;
	private String type;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cashadd);
		super.onCreate(savedInstanceState);
		// Fetched once at creation; initInfo reads this same reference on every resume, while
		// CommitListener fetches the user again to get the token.
		user = this.getApplicationContext().getUser_2();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the labels are filled again when the user comes back from the
		// edit screen opened by tapping bankView.
		initInfo();// 初始化用户信息
		super.onResume();
	}

	/**
	 * 初始化用户信息
	 */
	private void initInfo() {
		if (null != user) {
			// Only "1" selects Alipay; any other value, including null when the extra is missing,
			// falls through to the WeChat labels.
			if ("1".equals(type)) {//支付宝
				bankname.setText("支付宝账户");
				bankuser.setText(user.getAliuser());
				feeaccount.setText(user.getFeeaccount());
			}else{
				bankname.setText("微信账户");
				bankuser.setText(user.getWeixinuser());
				feeaccount.setText(user.getFeeaccount());
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_ADD:
			showProgressDialog("正在提交申请");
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
		case CASH_ADD:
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
		case CASH_ADD:
			showTextDialog(baseResult.getMsg());
			// titleText only supplies a handler to post on; the activity finishes 1000 ms after
			// the server message is shown, so the user briefly sees it.
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					AplipayAddActivity.this.finish();
				}
			}, 1000);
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
		case CASH_ADD:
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
		case CASH_ADD:
			// Request-level failures show a fixed text, because there is no server result message
			// to show.
			showTextDialog("申请提交失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleLeft = (ImageButton) findViewById(R.id.title_btn_left);
		titleRight = (Button) findViewById(R.id.title_btn_right);

		bankView = findViewById(R.id.bank);
		bankname = (TextView) findViewById(R.id.bankname);
		bankuser = (TextView) findViewById(R.id.bankuser);
		bankcard = (TextView) findViewById(R.id.bankcard);
		feeaccount = (TextView) findViewById(R.id.feeaccount);
		applyfee = (EditText) findViewById(R.id.applyfee);
		password = (EditText) findViewById(R.id.password);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		if("1".equals(type)){
			titleText.setText("支付宝提现");
		}else{
			titleText.setText("微信提现");
		}
		
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleRight.setVisibility(View.GONE);
		
		bankcard.setVisibility(View.GONE);//隐藏卡号
		
		bankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, EditAlipayInforActivity.class);
				it.putExtra("type", type);
				// Passes the payee name currently on screen as the starting value, along with the
				// same type so the edit screen knows which account it is changing.
				it.putExtra("value", bankuser.getText().toString());
				startActivity(it);
			}
		});
		
		button.setOnClickListener(new CommitListener());
	}

	private class CommitListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			String number = applyfee.getText().toString();
			// The amount is only checked for being empty here; its format and range are not
			// checked before it is sent.
			if (isNull(number)) {
				showTextDialog("请输入提现金额");
			} else {
				String pw = password.getText().toString();
				if (isNull(pw)) {
					showTextDialog("请输入密码");
				} else {
					String token = getApplicationContext().getUser_2()
							.getToken();
					// Maps this screen's type to cashAdd's type code: "1" sends "2", and every
					// other value sends "5".
					if ("1".equals(type)) {
						getNetWorker().cashAdd(token, "2", number, pw);
					} else {
						getNetWorker().cashAdd(token, "5", number, pw);
					}
				}
			}
		}

	}

}
