/*
 * Edits the account used for withdrawals: Alipay when the type extra is "1", WeChat otherwise.
 * Save sends the trimmed text through aliSave or weixinSave. Only after the server accepts it is
 * the same value written to the cached user; the screen then closes and, if needtoCashAdd was
 * passed, the withdrawal screen opens with the same type.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 编辑提现账号：type "1"支付宝，"2"微信
 */
public class EditAlipayInforActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView name;
	private EditText account;

	private String type;
	private String value;
	/**
	 * True only when the caller passes needtoCashAdd; defaults to false.
	 */
	private boolean needtoCashAdd;
	/**
	 * Captured when save is pressed and applied after success, so the cached user gets exactly the
	 * value that was sent even if the field is edited while waiting.
	 */
	private String saved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editalipay);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALI_SAVE:
		case WEIXIN_SAVE:
			showProgressDialog("正在保存提现账号");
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
		case ALI_SAVE:
		case WEIXIN_SAVE:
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
		// The cached user is updated in place, so other screens reading it see the new account.
		User user = getApplicationContext().getUser_2();
		switch (information) {
		case ALI_SAVE:
			user.setAliuser(saved);
			toCashAdd();
			break;
		case WEIXIN_SAVE:
			user.setWeixinuser(saved);
			toCashAdd();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存后关闭；从“我的钱包”来时接着打开提现页
	 */
	private void toCashAdd() {
		// This screen finishes before the withdrawal screen starts, so leaving that screen does
		// not come back here.
		finish();
		if (needtoCashAdd) {
			Intent it = new Intent(mContext, AplipayAddActivity.class);
			it.putExtra("type", type);
			startActivity(it);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALI_SAVE:
		case WEIXIN_SAVE:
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
		case ALI_SAVE:
		case WEIXIN_SAVE:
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
		name = (TextView) findViewById(R.id.textview);
		account = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void getExras() {
		type = mIntent.getStringExtra("type");
		value = mIntent.getStringExtra("value");
		needtoCashAdd = mIntent.getBooleanExtra("needtoCashAdd", false);
	}

	@Override
	protected void setListener() {
		// Any type other than "1" is treated as WeChat, both for the labels here and for the save
		// call.
		if ("1".equals(type)) {
			titleText.setText("支付宝账号");
			name.setText("支付宝账号");
		} else {
			titleText.setText("微信账号");
			name.setText("微信账号");
		}
		// Pre-fills the existing account when the caller passes one.
		if (!isNull(value)) {
			account.setText(value);
		}
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("保存");
		titleRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saved = account.getText().toString().trim();
				// Empty input is rejected with a prompt that reuses the label text.
				if (isNull(saved)) {
					showTextDialog("请输入" + name.getText());
					return;
				}
				String token = getApplicationContext().getUser_2().getToken();
				// Uses the same type test as the labels, so the request always matches the label
				// shown.
				if ("1".equals(type)) {
					getNetWorker().aliSave(token, saved);
				} else {
					getNetWorker().weixinSave(token, saved);
				}
			}
		});
	}
}
