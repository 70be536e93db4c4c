/*
 * Reuses the inherited notice screen with notice type "3", its own title and the right title
 * button hidden.
 */
package com.welvatro.rrg.activity;

import android.view.View;

/**
 * 回复我的：别人对我的动态的回复，点击进入该动态
 */
public class ReplyListActivity extends SystemNoticeActivity {

	@Override
	protected String noticeType() {
		return "3";
	}

	@Override
	protected void setListener() {
		super.setListener();
		title.setText("回复我的");
		right.setVisibility(View.INVISIBLE);
	}
}
