package com.welvatro.rrg.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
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
import com.welvatro.rrg.adapter.TelphoneListAdapter;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.util.PinyinUserComparator;
import com.welvatro.rrg.view.LetterListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 手机通讯录好友：读出手机通讯录，列出还没注册的号码（按姓名首字母分组），逐个短信邀请
 */
public class TelphoneListActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_empty;
	private ListView listView;
	private LetterListView letterList;
	private ProgressBar progressBar;
	private TelphoneListAdapter adapter;
	private ArrayList<User> users = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_social_letterlist);
		super.onCreate(savedInstanceState);
		readContacts();
	}

	/**
	 * 读通讯录，把号码和姓名（各以逗号分隔）交给服务器挑出没注册的
	 */
	private void readContacts() {
		StringBuilder mobiles = new StringBuilder();
		StringBuilder names = new StringBuilder();
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (isNull(number))
					continue;
				if (mobiles.length() > 0) {
					mobiles.append(",");
					names.append(",");
				}
				mobiles.append(number.replaceAll("[^0-9+]", ""));
				names.append(name == null ? "" : name.replace(",", " "));
			}
			cursor.close();
		}
		if (mobiles.length() == 0) {
			showEmpty("通讯录中没有联系人");
		} else {
			getNetWorker().mobileList(getUser_2().getToken(),
					mobiles.toString(), names.toString());
		}
	}

	private void showEmpty(String text) {
		progressBar.setVisibility(View.GONE);
		text_empty.setVisibility(View.VISIBLE);
		text_empty.setText(text);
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
		case MOBILE_LIST:
			users.clear();
			users.addAll(((HemaPageArrayResult<User>) baseResult).getObjects());
			if (users.size() == 0) {
				showEmpty("通讯录里的朋友都已经在用人人GO了");
				break;
			}
			Collections.sort(users, new PinyinUserComparator());
			adapter = new TelphoneListAdapter(this, false);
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
	}

	@Override
	protected void setListener() {
		title.setText("手机通讯录");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		letterList.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if ("↑".equals(s)) {
					listView.setSelection(0);
				} else if (adapter != null && adapter.getAlphaIndexer().get(s) != null) {
					listView.setSelection(adapter.getAlphaIndexer().get(s));
				}
			}
		});
	}
}
