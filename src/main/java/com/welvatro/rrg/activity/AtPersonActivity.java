/*
 * Fetches the user's friend list once in onCreate, sorts it by pinyin and shows it with a side
 * letter bar that jumps to a letter's group. A tap depends on the flag extra: "1" opens a private
 * chat with that friend, and any other value returns the friend's id and nickname as the result.
 * In both cases the screen then closes. The progress bar is hidden after any reply, whether it
 * succeeded or failed.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.AtPersonListAdapter;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.util.PinyinUserComparator;
import com.welvatro.rrg.view.LetterListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择好友（按首字母分组）。flag 1：把商品infor发给好友，点好友即进入与他的聊天；
 * flag 2：发动态时@好友，返回所选好友的id和nickname。
 */
public class AtPersonActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_empty;
	private ListView listView;
	private LetterListView letterList;
	private ProgressBar progressBar;
	private AtPersonListAdapter adapter;
	private ArrayList<User> users = new ArrayList<User>();
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_social_letterlist);
		super.onCreate(savedInstanceState);
		// The request goes out as soon as the views are set up; its reply arrives in the callBack
		// methods below.
		getNetWorker().clientList(getUser_2().getToken(), "1", "0", "", 0);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			// Clearing first means a repeated reply replaces the list instead of doubling it.
			users.clear();
			users.addAll(((HemaPageArrayResult<User>) baseResult).getObjects());
			// With no friends the adapter is never created, so the letter bar can only jump to the
			// top.
			if (users.size() == 0) {
				text_empty.setVisibility(View.VISIBLE);
				text_empty.setText("您还没有好友");
				break;
			}
			// Sorting comes before the adapter gets the list, so rows appear in pinyin order.
			Collections.sort(users, new PinyinUserComparator());
			adapter = new AtPersonListAdapter(this, false);
			adapter.setList(users);
			listView.setAdapter(adapter);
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
		showTextDialog("获取数据失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_empty = (TextView) findViewById(R.id.textview);
		listView = (ListView) findViewById(R.id.listview);
		letterList = (LetterListView) findViewById(R.id.letterListView);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		// The title follows the same rule as the tap: only "1" is the send-to-friend mode.
		title.setText("1".equals(flag) ? "发送给好友" : "提到的人");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter is set whenever a row exists to tap, because rows only appear after
				// setAdapter.
				User friend = (User) adapter.getItem(position);
				if ("1".equals(flag)) {
					Intent it = new Intent(mContext, ChatPrivateActivity.class);
					it.putExtra("to_client_id", friend.getId());
					it.putExtra("to_nickname", friend.getNickname());
					it.putExtra("to_avatar", friend.getAvatar());
					startActivity(it);
				} else {
					Intent it = new Intent();
					it.putExtra("id", friend.getId());
					it.putExtra("nickname", friend.getNickname());
					setResult(RESULT_OK, it);
				}
				finish();
			}
		});
		letterList.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// "↑" always scrolls to the top; a letter with no indexer entry, or a touch before
				// the list loads, is ignored.
				if ("↑".equals(s)) {
					listView.setSelection(0);
				} else if (adapter != null && adapter.getAlphaIndexer().get(s) != null) {
					listView.setSelection(adapter.getAlphaIndexer().get(s));
				}
			}
		});
	}
}
