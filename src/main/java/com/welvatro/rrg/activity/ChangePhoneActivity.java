/*
 * Binds or replaces the logged-in user's phone number; the flag extra decides the title and
 * whether the current number is shown. The get-code link requests a verification code for the
 * typed number, and the save button sends the number with the code. Both controls overwrite the
 * phone field on each tap. On a successful change, that value is written into the stored user and
 * the saved username, and it is returned to the caller. Each request gets its own progress text
 * and failure message.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 绑定（flag 2）或更换（flag 1）手机号：新手机号收验证码后保存，返回data为新手机号
 *
 */
public class ChangePhoneActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_phone;// 当前手机号
	private EditText edit_phone;
	private EditText edit_code;
	private TextView text_getcode;// 获取验证码
	private Button button;

	/**
	 * Mode extra: "1" means change, and any other value, including null, means bind.
	 */
	private String flag;
	/**
	 * Number last read from the phone field; the MOBILE_CHANGE success handler saves it and
	 * returns it.
	 */
	private String phone;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_changephone);
		super.onCreate(savedInstanceState);
		// flag and text_phone are used right after super.onCreate, so that call must already have
		// run getExras and findView. With flag "1" the current username is shown masked by the
		// hide helper; otherwise the line is hidden.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if ("1".equals(flag)) {
			text_phone.setText("当前手机号：" + HemaUtil.hide(user.getUsername(), "1"));
		} else {
			text_phone.setVisibility(View.GONE);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CODE_GET:
			showProgressDialog("正在获取验证码...");
			break;
		case MOBILE_CHANGE:
			showProgressDialog("正在保存...");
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
		case CODE_GET:
		case MOBILE_CHANGE:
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
		case CODE_GET:
			showTextDialog(baseResult.getMsg());
			// 60秒内不能重复获取
			text_getcode.setEnabled(false);
			text_getcode.setText("验证码已发送");
			// The Runnable posted on the link itself restores its original label and enables it
			// again once the 60000 ms delay ends.
			text_getcode.postDelayed(new Runnable() {
				@Override
				public void run() {
					text_getcode.setEnabled(true);
					text_getcode.setText("获取验证码");
				}
			}, 60000);
			break;
		case MOBILE_CHANGE:
			// 手机号即登录用户名：更新保存的用户和用户名
			user.setUsername(phone);
			// The same user instance read in onCreate is modified and handed back to the
			// application. The username preference is overwritten so the new number is the one
			// remembered as the login name.
			hm_rrgoApplication.getInstance_2().setUser(user);
			XtomSharedPreferencesUtil.save(mContext, "username", phone);
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The caller gets the new number as the "data" extra with RESULT_OK, but only
					// after the one-second pause that keeps the message visible.
					mIntent.putExtra("data", phone);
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
		case CODE_GET:
		case MOBILE_CHANGE:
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
		case CODE_GET:
			showTextDialog("获取验证码失败");
			break;
		case MOBILE_CHANGE:
			showTextDialog("保存失败");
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
		text_phone = (TextView) findViewById(R.id.textview);
		edit_phone = (EditText) findViewById(R.id.edittext_0);
		edit_code = (EditText) findViewById(R.id.edittext_1);
		text_getcode = (TextView) findViewById(R.id.textview_0);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("1".equals(flag) ? "更换手机号" : "绑定手机号");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the empty check, so a number made only of spaces counts as
				// missing.
				phone = edit_phone.getText().toString().trim();
				if (isNull(phone)) {
					showTextDialog("请输入新手机号");
					return;
				}
				getNetWorker().codeGet(phone);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read again here instead of reusing the get-code tap's value. Both
				// fields are trimmed, and the phone is checked before the code.
				phone = edit_phone.getText().toString().trim();
				String code = edit_code.getText().toString().trim();
				if (isNull(phone)) {
					showTextDialog("请输入新手机号");
					return;
				}
				if (isNull(code)) {
					showTextDialog("请输入验证码");
					return;
				}
				getNetWorker().mobileChange(user.getToken(), phone, code);
			}
		});
	}
}
