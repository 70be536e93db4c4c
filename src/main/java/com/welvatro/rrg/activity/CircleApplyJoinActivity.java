/*
 * Lets a logged-in user type a reason and request to join the circle whose id arrives as the "id"
 * intent extra. Tapping submit checks login and non-empty text, then sends circleClientAdd. The
 * CIRCLE_CLIENT_ADD callbacks show a progress dialog before the reply, hide it after, and report
 * failure or success. On success the screen returns RESULT_OK after a short delay.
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
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import xtom.frame.util.XtomToastUtil;

/** 圈子申请界面 */
public class CircleApplyJoinActivity extends BaseActivity {

	private ImageButton left;
	private TextView title;
	private Button right;
	
	private EditText editText;
	private TextView text_submit;
	private User user;
	private String id;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_circleapply);
		super.onCreate(savedInstanceState);
		
		// The user is read only here, so logging in after this screen opens leaves it null and
		// submit keeps redirecting to login.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case CIRCLE_CLIENT_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case CIRCLE_CLIENT_ADD:
			// A failed request keeps the screen open, so the user can edit the reason and submit
			// again.
			showTextDialog("提交申请失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case CIRCLE_CLIENT_ADD:
			showTextDialog(baseResult.getMsg());
			// Posting on the title view delays the result by 1000 ms so the server's message stays
			// visible before the screen closes; mIntent is handed back unchanged as the result
			// data.
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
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
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case CIRCLE_CLIENT_ADD:
			showProgressDialog("请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = ((ImageButton) findViewById(R.id.title_btn_left));
		title = ((TextView) findViewById(R.id.title_text));
		right = ((Button) findViewById(R.id.title_btn_right));
		
		editText = ((EditText) findViewById(R.id.edittext));
		text_submit = ((TextView) findViewById(R.id.textview));
	}
	
	@Override
	protected void getExras() {
		// The id is passed to the request as is; a missing extra sends null.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("申请加入");
		right.setVisibility(View.INVISIBLE);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		text_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a cached user the request is never sent; the login screen is shown
				// instead.
				if(user == null){
					ToLogin.showLogin(mContext);
				}else{
					content = editText.getText().toString();
					// An empty reason only shows a toast and sends no request.
					if(isNull(content)){
						XtomToastUtil.showShortToast(mContext, "请填写理由");
					}else{
						getNetWorker().circleClientAdd(user.getToken(),id,content);
					}
				}
			}
		});
	}

}
