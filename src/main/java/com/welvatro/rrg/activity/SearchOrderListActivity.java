/*
 * Lets a shop owner search the shop's orders by keyword and lists them with pull-to-refresh and
 * load-more. The right title button runs search, which rejects blank input, stores the keyword,
 * resets the page to 0, shows the spinner and calls getList. keyword stays null until the first
 * accepted search, and that null keeps refresh and result-driven reloads from sending requests
 * before any search has been made. Responses are placed by the page stored in their request,
 * replacing orders on page 0 and appending otherwise.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.welvatro.rrg.adapter.ShopOrderListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 商户搜索订单（订单号、收货人、电话或商品名），不分状态
 */
public class SearchOrderListActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private ShopOrderListAdapter adapter;
	private ArrayList<OrderListInfor> orders = new ArrayList<OrderListInfor>();

	private User user;
	/**
	 * Null until a search is accepted; only search gives it a value.
	 */
	private String keyword;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchorderlist);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
	}

	private void search() {
		String value = editText.getText().toString().trim();
		if (isNull(value)) {
			showTextDialog("请输入搜索内容");
			return;
		}
		// The keyword is stored only after the blank check, so a blank entry keeps the previous
		// search in effect.
		keyword = value;
		page = 0;
		progressBar.setVisibility(View.VISIBLE);
		getList();
	}

	// keytype "0"与tradetype "6"：全部订单
	private void getList() {
		getNetWorker().shopOrderList(user.getToken(), user.getShop_id(), "0",
				"6", keyword, page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 订单详情里发货或验证后刷新
		if (resultCode == RESULT_OK && requestCode == R.id.layout && keyword != null) {
			page = 0;
			getList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHOP_ORDER_LIST:
			// Only the spinner is hidden here; the list layout's visibility is left unchanged.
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
		case SHOP_ORDER_LIST:
			String page = netTask.getParams().get("page");
			ArrayList<OrderListInfor> list = ((HemaPageArrayResult<OrderListInfor>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				orders.clear();
				orders.addAll(list);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// With a system page size of 20, a first page of 20 leaves load-more on, and any
				// fewer turns it off.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					orders.addAll(list);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is created once on the first result; after that the same adapter is
			// notified.
			if (adapter == null) {
				adapter = new ShopOrderListAdapter(mContext, orders);
				adapter.setEmptyString("没有找到相关订单");
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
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
		case SHOP_ORDER_LIST:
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
		case SHOP_ORDER_LIST:
			showTextDialog("获取数据失败");
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	private void listFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page")))
			layout.refreshFailed();
		else {
			layout.loadmoreFailed();
			// The page goes back by one on any failed later page. A failed page 3 leaves page at
			// 2, so the next load-more asks for 3 again.
			page--;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		editText = (EditText) findViewById(R.id.edittext);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("搜索订单");
		right.setText("搜索");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		// Load-more stays off until the size of a first page turns it on.
		layout.setLoadmoreable(false);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// With no search yet there is nothing to reload, so the refresh is ended at once
				// without a request.
				if (keyword == null) {
					layout.refreshSuccess();
					return;
				}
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
