/*
 * Resets a password in three server steps. The "获取验证码" view sends CODE_GET for the entered phone.
 * The main button validates the form and sends CODE_VERIFY with the phone and code. A CODE_VERIFY
 * success returns a temporary token, which is used at once for PASSWORD_RESET together with the
 * "type" extra and the new password. The new password is held in a field because the reset is sent
 * from a later callback. One progress dialog spans both verify and reset. A successful reset shows
 * the server message and closes the screen after one second.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * 找回密码（type 1登录密码，2支付密码；flag为1时从账户管理进入，手机号为当前用户）：
 * 获取验证码，验证后重设密码
 *
 */
public class FindBackPwdActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText edit_phone;
	private EditText edit_code;
	private TextView text_getcode;// 获取验证码
	private EditText edit_new;
	private EditText edit_again;
	private Button button;

	/**
	 * "type" extra. It picks the title ("2" gives the payment password title) and is passed
	 * unchanged to PASSWORD_RESET.
	 */
	private String type;
	/**
	 * "flag" extra. When it is "1" and a user is logged in, the phone box is locked to that user's
	 * username.
	 */
	private String flag;
	private String phone;
	/**
	 * New password from the last button click, kept until CODE_VERIFY succeeds and the reset is
	 * sent. Unlike the phone and the code, it is not trimmed.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findbackpwd);
		super.onCreate(savedInstanceState);
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		// flag and edit_phone are assigned only in getExras and findView, so this check relies on
		// super.onCreate having run both. With no logged-in user the box stays editable even when
		// flag is "1".
		if ("1".equals(flag) && user != null) {
			// 从账户管理进入：只能用当前账号的手机号
			edit_phone.setText(user.getUsername());
			edit_phone.setEnabled(false);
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
		case CODE_VERIFY:
		case PASSWORD_RESET:
			showProgressDialog("正在提交...");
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
		case PASSWORD_RESET:
			cancelProgressDialog();
			break;
		default:
			// CODE_VERIFY成功后接着重设密码，进度框由PASSWORD_RESET关闭
			break;
		}
	}

	@SuppressWarnings("unchecked")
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
			text_getcode.postDelayed(new Runnable() {
				@Override
				public void run() {
					text_getcode.setEnabled(true);
					text_getcode.setText("获取验证码");
				}
			}, 60000);
			break;
		case CODE_VERIFY:
			// The first object of the verify result is a temporary token. It authorizes the reset
			// in place of a login token.
			String temp_token = ((HemaArrayResult<String>) baseResult)
					.getObjects().get(0);
			getNetWorker().passwordReset(temp_token, type, password);
			break;
		case PASSWORD_RESET:
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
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
		case CODE_VERIFY:
			// callAfterDataBack leaves the dialog open for CODE_VERIFY, so each verify failure
			// path must close it itself or it would stay on screen.
			cancelProgressDialog();
			showTextDialog(baseResult.getMsg());
			break;
		case CODE_GET:
		case PASSWORD_RESET:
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
		case CODE_VERIFY:
			cancelProgressDialog();
			showTextDialog("验证失败");
			break;
		case PASSWORD_RESET:
			showTextDialog("重设密码失败");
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
		edit_phone = (EditText) findViewById(R.id.edittext_0);
		edit_code = (EditText) findViewById(R.id.edittext_1);
		text_getcode = (TextView) findViewById(R.id.textview_0);
		edit_new = (EditText) findViewById(R.id.edittext_2);
		edit_again = (EditText) findViewById(R.id.edittext_3);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		type = mIntent.getStringExtra("type");
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("2".equals(type) ? "找回支付密码" : "找回密码");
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
				phone = edit_phone.getText().toString().trim();
				if (isNull(phone)) {
					showTextDialog("请输入手机号");
					return;
				}
				getNetWorker().codeGet(phone);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = edit_phone.getText().toString().trim();
				String code = edit_code.getText().toString().trim();
				password = edit_new.getText().toString();
				String again = edit_again.getText().toString();
				// The checks run in the order phone, code, new password, match; the first that
				// fails shows its prompt and nothing is sent. The match compares untrimmed
				// strings, so "abc " and "abc" count as different.
				if (isNull(phone)) {
					showTextDialog("请输入手机号");
					return;
				}
				if (isNull(code)) {
					showTextDialog("请输入验证码");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入新密码");
					return;
				}
				if (!password.equals(again)) {
					showTextDialog("两次输入的新密码不一致");
					return;
				}
				getNetWorker().codeVerify(phone, code);
			}
		});
	}
}
