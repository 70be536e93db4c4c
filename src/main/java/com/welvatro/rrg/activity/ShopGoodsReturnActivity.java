/*
 * Lists the after-sale refund requests for the user's own shop, page by page, with pull-to-refresh
 * and load-more. The page field is the next page to request: refresh resets it to 0, load-more
 * increments it, and a failed load-more steps it back. Replies are told apart by the page
 * parameter of the request itself. Page 0 replaces the list, later pages append, and an empty
 * later page turns load-more off. When a child started with request code R.id.layout returns
 * RESULT_OK, the list is fetched again from page 0.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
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
import com.welvatro.rrg.adapter.ShopOrderReturnListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 售后：店铺收到的退款申请，点击进入处理（同意或拒绝），处理后刷新
 */
public class ShopGoodsReturnActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private ShopOrderReturnListAdapter adapter;
	private ArrayList<OrderGoodListInfor> orders = new ArrayList<OrderGoodListInfor>();
	private User user;
	/**
	 * Page number of the most recent request. Callers move it before calling getList, which sends
	 * whatever it holds.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getList();
	}

	private void getList() {
		getNetWorker().orderMapList(user.getToken(), "2", user.getShop_id(), page);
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
			// After a list reply the list area replaces the initial progress bar; later replies
			// repeat this without visible change.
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
		case ORDER_MAP_LIST:
			// The page is read from the request's own params, not the field, so each reply is
			// matched to the page it asked for. This local String hides the int field inside this
			// case.
			String page = netTask.getParams().get("page");
			ArrayList<OrderGoodListInfor> list = ((HemaPageArrayResult<OrderGoodListInfor>) baseResult)
					.getObjects();
			// 第0页替换，其余追加；不满一页时不再加载更多
			if ("0".equals(page)) {
				layout.refreshSuccess();
				orders.clear();
				orders.addAll(list);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// A full first page means more may exist. With sys_pagesize 20, a first page of 20
				// enables load-more and one of 19 disables it.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					orders.addAll(list);
				} else {
					// Load-more is switched off only by an empty later page; a short but non-empty
					// later page leaves it on until a request comes back empty.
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

	/**
	 * Builds the adapter on first use and afterwards only notifies it, so the same adapter keeps
	 * reading orders.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new ShopOrderReturnListAdapter(mContext, orders);
			adapter.setEmptyString("暂时没有售后申请");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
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
		// A failed first page still calls freshData, so the empty-state adapter is installed even
		// when no reply has succeeded yet.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			// Undoes the increment from onStartLoadmore so the next load-more asks for the same
			// page again; the guard keeps page at 0 or above.
			if (page > 0)
				page--;
			layout.loadmoreFailed();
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
		title.setText("售后");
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
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page++;
				getList();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 同意或拒绝后重新取第0页
		if (resultCode == RESULT_OK && requestCode == R.id.layout) {
			page = 0;
			getList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
