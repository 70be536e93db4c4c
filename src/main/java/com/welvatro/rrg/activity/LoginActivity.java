/*
 * Logs a user in. The button sends clientLogin with the trimmed username and the raw password. On
 * success the first returned User is stored in the application, and the username and an auto-login
 * flag are saved to shared preferences. The chat client then logs in with the user id and the chat
 * server address from the system init info, and the screen closes. The saved username prefills the
 * box on the next visit.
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
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private Button right;
	private EditText edit_username, edit_password;
	private Button button_login;
	private TextView text_findpwd;// 找回密码

	/**
	 * Values from the last login tap. username is kept so that only a successful login writes it
	 * to preferences.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		String name = XtomSharedPreferencesUtil.get(mContext, "username");
		// The box is prefilled only when an earlier successful login saved a username.
		if (!isNull(name))
			edit_username.setText(name);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// This does not switch on the request type, so every request sent from this screen gets
		// the dialog.
		showProgressDialog("正在登录...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		@SuppressWarnings("unchecked")
		User user = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
		getApplicationContext().setUser(user);
		XtomSharedPreferencesUtil.save(mContext, "username", username);
		XtomSharedPreferencesUtil.save(mContext, "isAutoLogin", "true");
		// The system init info must already be loaded into the application, because its chat ip
		// and port are read here without a check.
		SysInitInfo sys = getApplicationContext().getSysInitInfo();
		HemaChat.getInstance(mContext).login(user.getId(), sys.getSys_chat_ip(), sys.getSys_chat_port());// 同时设置 ChatConfig.LOGIN_CID
		finish();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("登录失败，请检查网络");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		right = (Button) findViewById(R.id.title_btn_right);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_password = (EditText) findViewById(R.id.edit_password);
		button_login = (Button) findViewById(R.id.button_login);
		text_findpwd = (TextView) findViewById(R.id.text_findpwd);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("登录");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = edit_username.getText().toString().trim();
				// The password is not trimmed, so leading or trailing spaces are sent as typed.
				password = edit_password.getText().toString();
				if (isNull(username)) {
					showTextDialog("请输入用户名");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入密码");
					return;
				}
				getNetWorker().clientLogin(username, password);
			}
		});
		text_findpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, FindBackPwdActivity.class);
				// type "1" opens recovery for the login password. No flag is passed, so the phone
				// box there stays editable.
				it.putExtra("type", "1");
				startActivity(it);
			}
		});
	}
}
