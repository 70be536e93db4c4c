/*
 * Changes the login password or the payment password, chosen by the keytype extra. The button
 * validates the three fields and then picks one of two requests. An empty old password, which only
 * payment mode lets through, sets a payment password. Otherwise the old and new passwords are sent
 * with the keytype. Both requests share the same progress, error and success handling, and success
 * closes the screen one second after showing the server message.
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

/**
 * 修改密码（keytype 1登录密码 2支付密码）；支付密码未设置过时原密码留空即为设置支付密码
 *
 */
public class ChangePwdActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText edit_old;// 原密码
	private EditText edit_new;// 新密码
	private EditText edit_again;// 确认新密码
	private Button button;

	/**
	 * Extra from the caller; only "2" is compared, so null or any other value behaves as the
	 * login-password case and is still forwarded unchanged to passwordSave.
	 */
	private String keytype;
	private String password;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_changepwd);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:
		case PAYPASSWORD_SET:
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
		case PASSWORD_SAVE:
		case PAYPASSWORD_SET:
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
		case PASSWORD_SAVE:
		case PAYPASSWORD_SET:
			showTextDialog(baseResult.getMsg());
			// The message stays up for one second before finishing; title is only used to post the
			// delayed Runnable.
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
		case PASSWORD_SAVE:
		case PAYPASSWORD_SET:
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
		case PASSWORD_SAVE:
		case PAYPASSWORD_SET:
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
		edit_old = (EditText) findViewById(R.id.edittext_0);
		edit_new = (EditText) findViewById(R.id.edittext_1);
		edit_again = (EditText) findViewById(R.id.edittext_2);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected void setListener() {
		// Only payment mode invites an empty old password, which is what routes the request to
		// paypasswordSet.
		if ("2".equals(keytype)) {
			title.setText("修改支付密码");
			edit_old.setHint("原支付密码（首次设置请留空）");
		} else {
			title.setText("修改登录密码");
			edit_old.setHint("原密码");
		}
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old = edit_old.getText().toString();
				password = edit_new.getText().toString();
				String again = edit_again.getText().toString();
				// An empty old password is rejected except in payment mode. For example, keytype
				// "1" with an empty old value stops here, while keytype "2" with an empty old
				// value goes on to set a first payment password.
				if (isNull(old) && !"2".equals(keytype)) {
					showTextDialog("请输入原密码");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入新密码");
					return;
				}
				// The confirmation must equal the new password exactly; none of the three fields
				// is trimmed, so trailing spaces count.
				if (!password.equals(again)) {
					showTextDialog("两次输入的新密码不一致");
					return;
				}
				if (isNull(old))// 第一次设置支付密码
					getNetWorker().paypasswordSet(user.getToken(), password);
				else
					getNetWorker().passwordSave(user.getToken(), keytype, old,
							password);
			}
		});
	}
}
