/*
 * Lets the user request a withdrawal to the bank card held on the current user. The card fields
 * are refilled from that user every time the screen resumes, so changes made in the card editor
 * opened from the card row show up on return. The submit button sends the amount and password
 * through the network worker. The network callbacks act only on CASH_ADD: a progress dialog spans
 * the request, any reply or failure is shown as a dialog, and success also closes the screen one
 * second later.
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

/**
 * 银行卡提现（与支付宝、微信提现的AplipayAddActivity同一布局，显示卡号一行）
 */
public class CashAddActivity extends BaseActivity {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cashadd);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// 从编辑银行卡页返回时重新显示
		initInfo();
		super.onResume();
	}

	/**
	 * 初始化银行卡信息
	 */
	private void initInfo() {
		// Reads the user object held by the application; when it is null the four card fields keep
		// whatever text the layout gives them.
		User user = getApplicationContext().getUser_2();
		if (null != user) {
			bankname.setText(user.getBankname());
			bankuser.setText(user.getBankuser());
			bankcard.setText(user.getBankcard());
			feeaccount.setText(user.getFeeaccount());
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
			// The message dialog stays up for one second before the screen finishes; titleText
			// only serves as a view to post the delayed Runnable on.
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					CashAddActivity.this.finish();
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
			// Covers a request that got no usable server reply, as opposed to
			// callBackForServerFailed, where the server answered with its own message.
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
	}

	@Override
	protected void setListener() {
		titleText.setText("银行卡提现");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// The card-number row is forced visible because the shared layout also serves withdrawals
		// that have no card number.
		bankcard.setVisibility(View.VISIBLE);

		bankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No result is expected back from the editor; the refreshed card details are
				// picked up by initInfo in onResume.
				Intent it = new Intent(mContext, EditBankCardInforActivity.class);
				startActivity(it);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Amount and password are only checked for emptiness, amount first; the amount
				// goes out as the raw typed string, so for example "12.5" is sent unchanged with
				// no numeric parsing here.
				String number = applyfee.getText().toString();
				if (isNull(number)) {
					showTextDialog("请输入提现金额");
					return;
				}
				String pw = password.getText().toString();
				if (isNull(pw)) {
					showTextDialog("请输入密码");
					return;
				}
				// The token comes from the same application-held user that filled the card fields.
				String token = getApplicationContext().getUser_2().getToken();
				// 提现类型：2支付宝，4银行卡，5微信
				getNetWorker().cashAdd(token, "4", number, pw);
			}
		});
	}

}
