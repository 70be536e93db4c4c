/*
 * Turns a typed code into a profile page. The button sends the entered number to the RRNO_VERIFY
 * request. A successful reply opens either the user's own profile or another user's profile for
 * the returned user, then closes this screen. A progress dialog wraps every request regardless of
 * type, and any failure is shown as a dialog.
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
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.module.User;

/**
 * 扫一扫。相机是设备，这里不取景：扫得的码（用户二维码里的人人号）在输入框中填入后确定，
 * 验证人人号后打开该用户的资料页。
 */
public class CodeCaptureActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_social_code);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("请稍候...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case RRNO_VERIFY:
			// Only the first user of the array result is used; its id is compared with the
			// logged-in user's to choose between the two profile screens.
			User found = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			Intent it;
			if (found.getId().equals(getUser_2().getId())) {
				it = new Intent(mContext, PersonInforActivity.class);
			} else {
				it = new Intent(mContext, OtherPersonInforActivity.class);
				// Both targets receive the found id under "id"; only the other-user screen also
				// gets isAuthor false.
				it.putExtra("isAuthor", false);
			}
			it.putExtra("id", found.getId());
			startActivity(it);
			// Finishing here removes this screen, so going back from the profile skips it.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("验证失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		editText = (EditText) findViewById(R.id.edittext);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("扫一扫");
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
				String code = editText.getText().toString().trim();
				// Empty input is rejected first. With no logged-in user, the login prompt appears
				// instead of a request, because the request needs the user's token.
				if (isNull(code)) {
					showTextDialog("请输入二维码中的人人号");
				} else if (getUser_2() == null) {
					ToLogin.showLogin(mContext);
				} else {
					getNetWorker().rrnoVerify(getUser_2().getToken(), code);
				}
			}
		});
	}
}
