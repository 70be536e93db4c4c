/*
 * Shows a web page in a HemaWebView, titled with the name extra and loaded from the path extra. It
 * makes no network requests of its own, so its framework callbacks are empty.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.HemaWebView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;

/**
 * 显示网页（标题name，地址path），如关于我们、邀请码说明、积分规则
 *
 */
public class ShowInternetPageActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private HemaWebView webView;

	private String name;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_showinternetpage);
		super.onCreate(savedInstanceState);
		// Loading happens after super.onCreate because both path and webView must already be
		// filled in by getExras and findView.
		webView.loadUrl(path);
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
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		webView = (HemaWebView) findViewById(R.id.webview);
	}

	@Override
	protected void getExras() {
		name = mIntent.getStringExtra("name");
		path = mIntent.getStringExtra("path");
	}

	@Override
	protected void setListener() {
		title.setText(name);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
