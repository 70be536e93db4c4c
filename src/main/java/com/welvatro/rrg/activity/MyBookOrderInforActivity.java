/*
 * Shows a buyer-level screen: a badge chosen from the total score of the user passed in the "user"
 * extra, above a web page loaded from the server base address plus a fixed path. The title text is
 * set, the right button is hidden and the left button closes the screen. The network callbacks are
 * empty.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.HemaWebView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.User;

/**
 * 买家等级界面
 *
 */
public class MyBookOrderInforActivity extends BaseActivity {

	private HemaWebView webView;
	private ImageView image_score;
	private TextView title;
	private Button right;
	private ImageButton left;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mybookorderinfor);
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Runs after super.onCreate and reads user and the views, so getExras and findView must have
	 * filled them by then.
	 */
	private void init() {
		String score = user.getTotal_score();
		if (isNull(score)) {
			// An empty score counts as 0. Example: null gives 0 and hides the badge; "4" shows the
			// image from BaseUtil.getLevel(4).
			score = 0 + "";
		}
		int scoreValue = Integer.parseInt(score);
		// Scores below 4 show no badge at all.
		if (scoreValue < 4) {
			image_score.setVisibility(View.INVISIBLE);
		} else {
			image_score.setVisibility(View.VISIBLE);
			image_score.setImageResource(BaseUtil.getLevel(scoreValue));
		}
		SysInitInfo infor = hm_rrgoApplication.getInstance_2().getSysInitInfo();
		// The path is joined without a separator, so any trailing slash must come from the base
		// address.
		String path = infor.getSys_web_service() + "webview/parm/bookscore";
		webView.loadUrl(path);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		right = (Button) findViewById(R.id.title_btn_right);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		image_score = (ImageView) findViewById(R.id.imageview);
		webView = (HemaWebView) findViewById(R.id.webview);
	}

	@Override
	protected void getExras() {
		// init reads this object directly, so the intent has to carry it.
		user = (User) mIntent.getSerializableExtra("user");
	}

	@Override
	protected void setListener() {
		title.setText("买家等级说明");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
