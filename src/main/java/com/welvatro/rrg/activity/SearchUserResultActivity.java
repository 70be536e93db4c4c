/*
 * Lists users who match a keyword, filtered by keytype and keyid, with pull-to-refresh and
 * load-more. getExras reads the intent and fills in defaults, and onCreate then searches page 0
 * only when a keyword was passed. search sends the token, keytype, keyid, keyword and page.
 * Subclasses reuse it together with contentLayout and the protected views. On success the page
 * field takes the page of that response, so load-more asks for one past the last page that loaded.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.UserListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 搜索用户的结果（keytype 2 全部用户，1 我的好友，5 可邀请进圈子keyid的好友，6 加好友；keyword 关键字）
 */
public class SearchUserResultActivity extends BaseActivity {
	protected ImageButton left;
	protected Button right;
	protected TextView title;
	protected RefreshLoadmoreLayout layout;
	protected ProgressBar progressBar;
	private XtomListView mListView;
	private UserListAdapter adapter;
	private ArrayList<User> users = new ArrayList<User>();
	protected User user;
	protected String keytype;
	protected String keyid;
	protected String keyword;
	/**
	 * Last page that loaded successfully. Load-more requests page + 1, and failures leave this
	 * value unchanged.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// contentLayout is called before super.onCreate, so a subclass's layout is in place first.
		setContentView(contentLayout());
		super.onCreate(savedInstanceState);
		user = getUser_2();
		// Without a keyword from the intent no request is made; a subclass with a search box
		// supplies one later.
		if (!isNull(keyword))
			search(0);
	}

	/** 页面布局（带搜索框的子类换成自己的） */
	protected int contentLayout() {
		return R.layout.activity_listview;
	}

	/** 按keyword搜第page页 */
	protected void search(int page) {
		getNetWorker().clientList(user.getToken(), keytype, keyid, keyword,
				page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			String page = netTask.getParams().get("page");
			// The page is recorded only on success, so a failed load-more is retried with the same
			// number. After page 1 loads, a failed request for 2 leaves page at 1, and the next
			// load-more asks for 2 again.
			this.page = Integer.parseInt(page);
			ArrayList<User> result = ((HemaPageArrayResult<User>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				users.clear();
				users.addAll(result);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// With a system page size of 20, a first page of 20 users keeps load-more on, and
				// 7 users turn it off.
				layout.setLoadmoreable(result.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (result.size() > 0) {
					users.addAll(result);
				} else {
					// An empty later page ends paging with a toast.
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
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
		case CLIENT_LIST:
			// Both indicators are ended because the page of the failed request is not checked
			// here.
			layout.refreshFailed();
			layout.loadmoreFailed();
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
		case CLIENT_LIST:
			layout.refreshFailed();
			layout.loadmoreFailed();
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}

	private void freshData() {
		if (adapter == null) {
			// The adapter is created once from the first result; later results only notify it.
			adapter = new UserListAdapter(mContext, users);
			adapter.setEmptyString("没有找到相关的用户");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		// Missing extras fall back to key type "2" and key id "0"; keyword may stay null.
		if (isNull(keytype))
			keytype = "2";
		keyid = mIntent.getStringExtra("keyid");
		if (isNull(keyid))
			keyid = "0";
		keyword = mIntent.getStringExtra("keyword");
	}

	@Override
	protected void setListener() {
		title.setText("搜索结果");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				search(0);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The next page is built on the last page that loaded, not on a running counter.
				search(page + 1);
			}
		});
	}
}
