/*
 * Lists the user's seat bookings as a paged, pull-to-refresh list that reloads from page 0 every
 * time the screen resumes, so changes made elsewhere show on return. bookOrderList is sent with
 * the token of the user cached in the application. Replies replace or extend the shared infors
 * list, and freshData pushes it to an adapter built with the user taken from the intent in
 * getExras. Every failure goes to listFailed, which rolls the page back only when it still matches
 * the failed request.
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
import com.welvatro.rrg.adapter.BookOrderListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.BookOrderListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的订座（排队号）：排队中的可进入详情取消，回到本页时刷新
 */
public class MyShopBookActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	private ArrayList<BookOrderListInfor> infors = new ArrayList<BookOrderListInfor>();
	private BookOrderListAdapter adapter;
	private int page = 0;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming always restarts at page 0, which replaces rather than appends the list.
		page = 0;
		getBookList();
	}

	private void getBookList() {
		String token = hm_rrgoApplication.getInstance_2().getUser_2().getToken();
		getNetWorker().bookOrderList(token, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs for every request type here, revealing the list and hiding the spinner.
		layout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case BOOK_ORDER_LIST:
			String pageValue = netTask.getParams().get("page");
			ArrayList<BookOrderListInfor> list = ((HemaPageArrayResult<BookOrderListInfor>) baseResult)
					.getObjects();
			// 第0页替换，其余追加；不满一页时不再加载更多
			if ("0".equals(pageValue)) {
				layout.refreshSuccess();
				infors.clear();
				infors.addAll(list);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// Load-more stays on only after a full page: with a system page size of 20, a
				// first page of 20 bookings allows another fetch, 5 bookings turns it off.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					infors.addAll(list);
				} else {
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

	private void freshData() {
		if (adapter == null) {
			// The user passed here is the one from the intent, not the cached one whose token is
			// sent.
			adapter = new BookOrderListAdapter(mContext, infors, user);
			adapter.setEmptyString("您还没有订座");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// No switch on request type: any failed request is treated as a failed list load.
		showTextDialog(baseResult.getMsg());
		listFailed(netTask);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
		listFailed(netTask);
	}

	private void listFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			layout.loadmoreFailed();
			// Rolls back only if the field still equals the failed page: if a resume reset page to
			// 0 while page 3 was in flight, the failure of page 3 leaves page at 0.
			if (String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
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
		user = (User) mIntent.getSerializableExtra("user");
	}

	@Override
	protected void setListener() {
		title.setText("我的订座");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				page = 0;
				getBookList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page++;
				getBookList();
			}
		});
	}
}
