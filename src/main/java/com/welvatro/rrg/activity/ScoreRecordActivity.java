/*
 * Shows the user's exchange records as a paged list with pull-to-refresh and load-more. onCreate
 * loads page 0 at once, and the refresh and load-more listeners set the page field and then call
 * getList, which sends the user's token and that page. The callbacks place each response by the
 * page stored in its request rather than by the field: page 0 replaces records and any other page
 * appends to them. Failures roll the page field back, so the next load-more retries the same page.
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
import com.welvatro.rrg.adapter.ExchangeRecordAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ExchangeDetailInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 兑换记录
 */
public class ScoreRecordActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ExchangeRecordAdapter adapter;
	private User user;

	/**
	 * Page to request next. 0 is the first page, and load-more raises it before sending.
	 */
	private int page = 0;
	private ArrayList<ExchangeDetailInfor> records = new ArrayList<ExchangeDetailInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made during the base setup
		// find this layout's ids.
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getList();
	}

	private void getList() {
		getNetWorker().exchangeList(user.getToken(), page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_LIST:
			// Once the exchange list request has returned, the list layout becomes visible and the
			// progress bar goes away.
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
		case EXCHANGE_LIST:
			// The page is read from the request's own params, so each response is placed by the
			// page it asked for even if the field has moved on since.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<ExchangeDetailInfor> eResult = (HemaPageArrayResult<ExchangeDetailInfor>) baseResult;
			ArrayList<ExchangeDetailInfor> list = eResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				records.clear();
				records.addAll(list);
				// A short first page ends paging. With a system page size of 20, 15 records turn
				// load-more off, while 20 leave it on in case more exist.
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				if (list.size() < sysPagesize) {
					layout.setLoadmoreable(false);// 没有更多数据
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page means the end was reached, so load-more is switched off and
				// a toast tells the user.
				if (list.size() > 0) {
					records.addAll(list);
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

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_LIST:
			listFailed(netTask);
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
		case EXCHANGE_LIST:
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	private void listFailed(HemaNetTask netTask) {
		String page = netTask.getParams().get("page");
		// A failed first page still builds the adapter, so the list can show its empty text
		// instead of staying blank.
		if ("0".equals(page)) {
			layout.refreshFailed();
			freshData();
		} else {
			layout.loadmoreFailed();
			// Goes back to the page before the failed one. If page 3 failed, page becomes 2 and
			// the next load-more asks for 3 again.
			this.page = Integer.parseInt(page) - 1;
		}
	}

	private void freshData() {
		// The adapter is built on the first result and then kept; later results only call
		// notifyDataSetChanged on it.
		if (adapter == null) {
			adapter = new ExchangeRecordAdapter(mContext, records);
			adapter.setEmptyString("抱歉，您还没有兑换记录");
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
	}

	@Override
	protected void setListener() {
		title.setText("兑换记录");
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
				page = 0;
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getList();
			}
		});
	}
}
