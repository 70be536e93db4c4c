/*
 * Edits the 购买必读 text of the current user's own shop. The starting text comes from the buytips
 * extra and is placed in the editor with the cursor at its end. Pressing 保存 trims the input,
 * rejects empty text, and sends it to shopSpecialSave under the field name buytip. On success the
 * server message is shown, and one second later the saved text is returned as the data extra with
 * RESULT_OK. Failures only show a dialog and leave the page open.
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
 * 购买必读：保存到自己的店铺后，把内容以data带回
 */
public class SetBuytipsActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	/**
	 * Holds the loaded text, then the text last sent. The success callback returns this field, so
	 * it must be set before the save request goes out.
	 */
	private String buytips;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopcontent);
		super.onCreate(savedInstanceState);
		// The logged-in user supplies the token and shop_id for the save; it is read once here,
		// after super.onCreate.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (!isNull(buytips)) {
			editText.setText(buytips);
			// Puts the cursor at the end of the text: for a 12-character text, setSelection(12)
			// places it after the last character.
			editText.setSelection(buytips.length());
		}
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
			// The delay keeps the success dialog on screen for about one second before the
			// activity closes. title serves only as a View to post the Runnable on.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIntent.putExtra("data", buytips);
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
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void getExras() {
		buytips = mIntent.getStringExtra("buytips");
	}

	@Override
	protected void setListener() {
		title.setText("购买必读");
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
				String content = editText.getText().toString().trim();
				if (isNull(content)) {
					showTextDialog("内容不能为空，请重新填写");
					return;
				}
				// Stored before the request so the success callback returns exactly the trimmed
				// text that was sent, not whatever the editor holds later.
				buytips = content;
				// 没有传店铺id，用自己的店铺
				getNetWorker().shopSpecialSave(user.getToken(), user.getShop_id(), "buytip", buytips);
			}
		});
	}
}
