/*
 * Edits a spend-and-save rule: spend at least totalmoney and get discount off. The shop id and the
 * current values arrive as extras, and the values prefill the two fields. 保存 trims both fields,
 * names the first missing one in a toast, and otherwise sends a single shopSpecialSave request
 * that sets both fields together. On success the server message is shown, and after one second
 * both values go back to the caller with RESULT_OK.
 */
package com.welvatro.rrg.activity;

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
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import xtom.frame.util.XtomToastUtil;

/**
 * 优惠设置：满totalmoney减discount，保存后把两个值带回
 */
public class SetDiscountActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText edit_totalmoney;
	private EditText edit_discount;
	/**
	 * Shop id passed by the caller and sent unchanged as the target of the save.
	 */
	private String id;
	/**
	 * totalmoney and discount start as the incoming extras. Each 保存 press overwrites them with the
	 * trimmed field text, even when validation then fails. The success callback returns whatever
	 * they hold at that moment.
	 */
	private String totalmoney;
	private String discount;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setdiscount);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// Prefilling happens after super.onCreate, by which point getExras has read the extras and
		// findView has bound the two fields.
		if (!isNull(totalmoney))
			edit_totalmoney.setText(totalmoney);
		if (!isNull(discount))
			edit_discount.setText(discount);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHOP_SPECIAL_SAVE:
			showProgressDialog("请稍后...");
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
		case SHOP_SPECIAL_SAVE:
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
		case SHOP_SPECIAL_SAVE:
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIntent.putExtra("totalmoney", totalmoney);
					mIntent.putExtra("discount", discount);
					setResult(RESULT_OK, mIntent);
					finish();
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
		case SHOP_SPECIAL_SAVE:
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
		case SHOP_SPECIAL_SAVE:
			showTextDialog("保存信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		edit_totalmoney = (EditText) findViewById(R.id.edittext_0);
		edit_discount = (EditText) findViewById(R.id.edittext_1);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		totalmoney = mIntent.getStringExtra("totalmoney");
		discount = mIntent.getStringExtra("discount");
	}

	@Override
	protected void setListener() {
		title.setText("优惠设置");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("保存");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				totalmoney = edit_totalmoney.getText().toString().trim();
				discount = edit_discount.getText().toString().trim();
				// Only emptiness is checked, and totalmoney is checked first: with both fields
				// empty, only the 请填写满足的金额 toast appears.
				if (isNull(totalmoney)) {
					XtomToastUtil.showShortToast(mContext, "请填写满足的金额");
				} else if (isNull(discount)) {
					XtomToastUtil.showShortToast(mContext, "请填写减免的金额");
				} else {
					// Field names and values go as parallel comma-joined lists. Entering 100 and
					// 10 sends the keys totalmoney,discountmoney with the value 100,10, so each
					// value must be free of commas to keep the pairing.
					getNetWorker().shopSpecialSave(user.getToken(), id,
							"totalmoney,discountmoney", totalmoney + "," + discount);
				}
			}
		});
	}
}
