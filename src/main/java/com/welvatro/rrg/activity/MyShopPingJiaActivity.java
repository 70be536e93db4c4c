/*
 * Shows the reviews of the user's own shop in two steps: onCreate asks shopGet for the shop
 * details, and only when that succeeds is the first page of reviews requested with replyList. The
 * shop details are kept in infor and given to the adapter with the list view, the root view and
 * the shared replys list that review pages replace or extend. A pull-to-refresh fetches the shop
 * again if that first step never succeeded, otherwise just page 0 of the reviews. Load-more raises
 * the page, and listFailed lowers it again on failure.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.MyShopReplyAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.Reply;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的店铺收到的评价：先取自己店铺的详情（首行评分），再取评价列表
 */
public class MyShopPingJiaActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	/**
	 * Root view found in findView and passed to the adapter.
	 */
	private View rootView;
	private ArrayList<Reply> replys = new ArrayList<Reply>();
	private MyShopReplyAdapter adapter;
	/**
	 * Shop details from the first SHOP_GET success; null until then, which is what onStartRefresh
	 * checks.
	 */
	private ShopDetailInfor infor;
	private User user;
	private String keytype;
	private String id;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// The review list is requested from the SHOP_GET success branch, not here.
		getNetWorker().shopGet(user.getToken(), "2", id);
	}

	private void getReplyList() {
		// Reviews are fetched by keytype and the intent id, both read in getExras.
		getNetWorker().replyList(keytype, id, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			// Only the review list reveals the layout; during the shop step the spinner stays up
			// until a review reply arrives or the shop step fails.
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
		case SHOP_GET:
			// Keeps the first shop in the result and chains straight into the review request for
			// the current page.
			infor = ((HemaArrayResult<ShopDetailInfor>) baseResult).getObjects().get(0);
			getReplyList();
			break;
		case REPLY_LIST:
			String page = netTask.getParams().get("page");
			ArrayList<Reply> list = ((HemaPageArrayResult<Reply>) baseResult)
					.getObjects();
			// 第0页替换，其余追加；不满一页时不再加载更多
			if ("0".equals(page)) {
				layout.refreshSuccess();
				replys.clear();
				replys.addAll(list);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// Load-more stays on only after a full page: with a system page size of 20, a
				// first page of 20 reviews allows another fetch, 3 reviews turns it off.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					replys.addAll(list);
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
			adapter = new MyShopReplyAdapter(mContext, replys, infor, mListView,
					rootView);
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
		case SHOP_GET:
			// A failed shop step never reaches the review list, so the spinner is hidden here.
			progressBar.setVisibility(View.GONE);
			showTextDialog(baseResult.getMsg());
			break;
		case REPLY_LIST:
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
		case SHOP_GET:
			progressBar.setVisibility(View.GONE);
			showTextDialog("获取数据失败");
			break;
		case REPLY_LIST:
			// A transport failure of the review list shows no dialog; it only updates the refresh
			// state and the page.
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	private void listFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			// Steps back the page raised by onStartLoadmore, so a failed page 2 leaves page at 1
			// and the next load-more asks for 2 again.
			page--;
			layout.loadmoreFailed();
		}
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootview);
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
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("店铺评价");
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
				// With no shop details yet, a refresh restarts from the shop lookup; otherwise
				// only page 0 of the reviews is fetched.
				if (infor == null)
					getNetWorker().shopGet(user.getToken(), "2", id);
				else
					getReplyList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page++;
				getReplyList();
			}
		});
	}
}
