/*
 * Adds a search box to the inherited user search results and picks the title from keytype: "6",
 * "5" or anything else. The search button trims the keyword and rejects a blank one with a dialog;
 * otherwise it hides the keyboard, shows the spinner and calls search(0).
 */
package com.welvatro.rrg.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.rrg.R;

/**
 * 查找用户：输入昵称、手机号或人人号搜索（keytype 6 添加好友，1 在好友中找，5 找可邀请进圈子keyid的好友），结果显示在下方
 */
public class SearchUserActivity extends SearchUserResultActivity {
	private EditText editText;
	private Button button;

	@Override
	protected int contentLayout() {
		return R.layout.activity_social_search;
	}

	@Override
	protected void findView() {
		super.findView();
		editText = (EditText) findViewById(R.id.edittext);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		super.setListener();
		if ("6".equals(keytype)) {
			title.setText("添加好友");
		} else if ("5".equals(keytype)) {
			title.setText("邀请好友");
		} else {
			title.setText("查找好友");
		}
		editText.setHint("昵称/手机号/人人号");
		progressBar.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = editText.getText().toString().trim();
				if (isNull(keyword)) {
					showTextDialog("请输入要查找的昵称、手机号或人人号");
				} else {
					mInputMethodManager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
					progressBar.setVisibility(View.VISIBLE);
					search(0);
				}
			}
		});
	}
}
