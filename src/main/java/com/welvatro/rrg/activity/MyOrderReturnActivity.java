/*
 * Shows the signed-in user's refund and after-sales records as a paged, pull-to-refresh list.
 * onCreate reads the cached user and requests page 0 through orderMapList, sending the keytype and
 * keyid that getExras took from the intent. For ORDER_MAP_LIST replies, page 0 replaces the shared
 * infors list and later pages append to it, then freshData pushes the list to the adapter. The
 * refresh and load-more listeners move the page field before each request, and listFailed steps it
 * back when a load-more fails.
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
import com.welvatro.rrg.adapter.MyOrderReturnListAdatper;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的退款/退货列表
 */
public class MyOrderReturnActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private MyOrderReturnListAdatper adapter;
	/**
	 * Backing list handed to the adapter by reference; it is cleared and refilled in place, never
	 * replaced, so notifyDataSetChanged is enough to show changes.
	 */
	private ArrayList<OrderGoodListInfor> infors = new ArrayList<OrderGoodListInfor>();

	private User user;
	private String keytype, keyid;
	/**
	 * Zero-based page of the next request; reset to 0 on refresh, raised before load-more and
	 * lowered again if that load-more fails.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myorderreturn);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getList();
	}

	private void getList() {
		// The reply carries this page back as the "page" request parameter, which the callbacks
		// use to tell a refresh from a load-more.
		getNetWorker().orderMapList(user.getToken(), keytype, keyid, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_MAP_LIST:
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
		case ORDER_MAP_LIST:
			// Reads the page of the request that produced this reply rather than the field, which
			// may already have moved on.
			String page = netTask.getParams().get("page");
			ArrayList<OrderGoodListInfor> list = ((HemaPageArrayResult<OrderGoodListInfor>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				infors.clear();
				infors.addAll(list);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// Load-more stays on only after a full page: with a system page size of 20, a
				// first page of 20 rows allows another fetch, while 7 rows turns it off.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					infors.addAll(list);
				} else {
					// An empty later page means the list is exhausted, so load-more is switched
					// off and a short toast says the end was reached.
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
		case ORDER_MAP_LIST:
			showTextDialog(baseResult.getMsg());
			listFailed(netTask);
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
		case ORDER_MAP_LIST:
			showTextDialog("获取数据失败");
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	private void listFailed(HemaNetTask netTask) {
		// A failed first page still builds or refreshes the adapter so its empty text can show.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			// Undoes the increment from onStartLoadmore: if page 2 fails the field returns to 1,
			// and the next load-more asks for page 2 again.
			page--;
			layout.loadmoreFailed();
		}
	}

	private void freshData() {
		if (adapter == null) {
			adapter = new MyOrderReturnListAdatper(mContext, infors);
			adapter.setEmptyString("抱歉，您还没有退款记录");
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
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		keyid = mIntent.getStringExtra("keyid");
		// 从系统通知进入时只带该件商品的id
		if (isNull(keytype))
			keytype = "1";
		// keyid falls back to the "id" extra, and to "0" when that is empty too.
		if (isNull(keyid))
			keyid = isNull(mIntent.getStringExtra("id")) ? "0" : mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("退款/售后");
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
