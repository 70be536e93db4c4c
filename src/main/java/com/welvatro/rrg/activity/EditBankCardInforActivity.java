/*
 * Lets the user edit the bank account used for withdrawals. The four text views start from the
 * cached user, and each row opens a bank picker or an input screen whose result fills its field.
 * The title Save button checks all four values and sends them through bankSave. The name, user,
 * card and address fields hold the values captured at save time, so the success callback can copy
 * them into the cached user. The request callbacks act only on BANK_SAVE: a progress dialog is
 * shown while it runs and a message appears if it fails. When the needtoCashAdd extra is true, a
 * successful save also opens CashAddActivity.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.Bank;
import com.welvatro.rrg.module.User;

/**
 * 
 * @description 编辑银行卡信息界面
 */
public class EditBankCardInforActivity extends BaseActivity implements OnClickListener {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private LinearLayout layout_0;
	private TextView bankname;
	private LinearLayout layout_1;
	private TextView bankuser;
	private LinearLayout layout_2;
	private TextView bankcard;
	private LinearLayout layout_3;
	private TextView bankaddress;
	private User infor;
	/**
	 * Read from the launching intent in getExras and false by default, so by default a successful
	 * save just closes this screen.
	 */
	private boolean needtoCashAdd;
	/**
	 * SaveListener fills these just before sending the request, and callBackForServerSuccess reads
	 * them; they stay null until a save is attempted.
	 */
	private String name;
	private String user;
	private String card;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because initBank writes into the views that findView looks up,
		// and those lookups need this content view.
		setContentView(R.layout.activity_editcard);
		super.onCreate(savedInstanceState);
		infor = hm_rrgoApplication.getInstance_2().getUser_2();
		initBank();
	}

	/**
	 * Prefills the four text views from the cached user; if there is no user, the fields keep
	 * whatever the layout defines.
	 */
	private void initBank() {
		User user = getApplicationContext().getUser_2();
		if (user != null) {
			bankname.setText(user.getBankname());
			bankuser.setText(user.getBankuser());
			bankcard.setText(user.getBankcard());
			bankaddress.setText(user.getBankaddress());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			showProgressDialog("正在保存银行卡信息");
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
		case BANK_SAVE:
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
		case BANK_SAVE:
			// Copies the values that were sent with the request, not the current text, into the
			// cached user so it reflects the saved account without a reload.
			User user = getApplicationContext().getUser_2();
			user.setBankname(name);
			user.setBankuser(this.user);
			user.setBankcard(card);
			user.setBankaddress(address);
			// Because finish is called before CashAddActivity starts, pressing back from that
			// screen does not return here.
			finish();
			if (needtoCashAdd) {
				Intent it = new Intent(mContext, CashAddActivity.class);
				startActivity(it);
			}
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
		case BANK_SAVE:
			// A rejection from the server shows the server's own message, while
			// callBackForGetDataFailed shows a fixed "save failed" text.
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
		case BANK_SAVE:
			showTextDialog("保存失败");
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
		layout_0 = (LinearLayout) findViewById(R.id.layout_0);
		bankname = (TextView) findViewById(R.id.bankname);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		bankuser = (TextView) findViewById(R.id.bankuser);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		bankcard = (TextView) findViewById(R.id.bankcard);
		layout_3 = (LinearLayout) findViewById(R.id.layout_3);
		bankaddress = (TextView) findViewById(R.id.bankaddress);
	}

	@Override
	protected void getExras() {
		needtoCashAdd = mIntent.getBooleanExtra("needtoCashAdd", false);
	}

	@Override
	protected void setListener() {
		titleText.setText("编辑提现账号");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("保存");
		titleRight.setOnClickListener(new SaveListener());
		layout_0.setOnClickListener(this);
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request codes 0 to 3 match the row number, and onActivityResult uses them to pick which
		// text view to fill. Each input screen receives the current text as "value", so editing
		// starts from what is already shown.
		Intent it = null;
		switch (v.getId()) {
		case R.id.layout_0:
			it = new Intent(mContext, BankActivity.class);
			startActivityForResult(it, 0);
			break;
		case R.id.layout_1:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", R.id.textview);
			it.putExtra("name", "户主姓名");
			it.putExtra("value", bankuser.getText().toString());
			startActivityForResult(it, 1);
			break;
		case R.id.layout_2:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", R.id.layout_3);
			it.putExtra("value", bankcard.getText().toString());
			it.putExtra("name", "银行卡号");
			startActivityForResult(it, 2);
			break;
		case R.id.layout_3:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", R.id.textview_6);
			it.putExtra("name", "开户行名称");
			it.putExtra("value", bankaddress.getText().toString());
			startActivityForResult(it, 3);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of the picker, leaves every field
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// BankActivity returns a serialized Bank under "bank", and only its name is shown
				// and later saved.
				Bank bank = (Bank) data.getSerializableExtra("bank");
				bankname.setText(bank.getName());
				break;
			case 1:
				// SetInputActivity returns the edited text under "data" for request codes 1 to 3.
				String user = data.getStringExtra("data");
				bankuser.setText(user);
				break;
			case 2:
				String card = data.getStringExtra("data");
				bankcard.setText(card);
				break;
			case 3:
				String address = data.getStringExtra("data");
				bankaddress.setText(address);
				break;
			default:
				break;
			}
		}
	}

	private class SaveListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Fields are checked in screen order: bank, holder name, card number, then bank branch
			// name. The first one that isNull flags shows its prompt and nothing is sent. For
			// example, if a bank is chosen but the holder name is blank, the holder prompt appears
			// and the card and address are never read.
			name = bankname.getText().toString();
			if (isNull(name)) {
				showTextDialog("请选择一个银行");
				return;
			}
			user = bankuser.getText().toString();
			if (isNull(user)) {
				showTextDialog("请输入户主姓名");
				return;
			}
			card = bankcard.getText().toString();
			if (isNull(card)) {
				showTextDialog("请输入银行卡号");
				return;
			}
			address = bankaddress.getText().toString();
			if (isNull(address)) {
				showTextDialog("请输入开户行名称");
				return;
			}
			String token = getApplicationContext().getUser_2().getToken();
			// bankSave takes the holder name before the bank name; the progress dialog and the
			// result handling come through the callbacks above.
			getNetWorker().bankSave(token, user, name, card, address);
		}

	}
}
