/*
 * Turns the inherited circle member list into a search. It swaps in a layout with a search box,
 * builds a search adapter from the parent's users, isAuthor and id, and reads the user to invite
 * from that adapter. The search button trims the keyword and rejects a blank one with a dialog;
 * otherwise it hides the keyboard, shows the spinner and requests page 0.
 */
package com.welvatro.rrg.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.SearchCircleMemberAdapter;
import com.welvatro.rrg.module.User;

/**
 * 在圈子（keyid）的成员中按昵称、手机号或人人号查找，结果中同样可以加好友
 */
public class SearchCircleMemberActivity extends CircleMemberActivity {
	private EditText editText;
	private Button button;

	@Override
	protected int contentLayout() {
		return R.layout.activity_social_search;
	}

	@Override
	protected HemaAdapter newAdapter() {
		return new SearchCircleMemberAdapter(mContext, users, isAuthor, id);
	}

	@Override
	protected User getInviteUser() {
		// This cast holds because newAdapter always creates a SearchCircleMemberAdapter.
		return ((SearchCircleMemberAdapter) adapter).inviteuser;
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
		title.setText("搜索成员");
		right.setVisibility(View.INVISIBLE);
		editText.setHint("昵称/手机号/人人号");
		progressBar.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = editText.getText().toString().trim();
				if (isNull(keyword)) {
					showTextDialog("请输入要查找的成员");
				} else {
					mInputMethodManager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
					progressBar.setVisibility(View.VISIBLE);
					getList(0);
				}
			}
		});
	}
}
