/*
 * Lets a user write a reply to the item whose id came in the intent. The send button checks login
 * first and opens the login screen when no user is cached. It then rejects empty text, and only
 * then calls replyAdd with the user token, the id and the trimmed text. A progress dialog covers
 * the request; on success the server message is shown and the screen closes a second later with
 * RESULT_OK.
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
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.module.User;

/**
 * 回复一条动态（id为动态id），回复成功后关闭
 */
public class ReplyAddActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	private TextView text_submit;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_circleapply);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The dialog opened here is closed in callAfterDataBack.
		showProgressDialog("请稍候...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_ADD:
			showTextDialog(baseResult.getMsg());
			// The 1000 ms delay keeps the server message visible before the screen closes; posting
			// on the title view runs the close on the UI thread.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Returns the intent this screen was started with as the result, so the caller
					// can tell the reply was sent.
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
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("回复失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		editText = (EditText) findViewById(R.id.edittext);
		text_submit = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("回复");
		right.setVisibility(View.INVISIBLE);
		editText.setHint("说点什么吧");
		text_submit.setText("发送");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = getUser_2();
				// Trimmed, so a reply of only spaces counts as empty.
				String content = editText.getText().toString().trim();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else if (isNull(content)) {
					showTextDialog("请输入回复内容");
				} else {
					getNetWorker().replyAdd(user.getToken(), "2", id, content,
							"0", "0", "0", "0");
				}
			}
		});
	}
}
