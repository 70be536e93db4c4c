/*
 * Shows every review of a shop in two steps: onCreate asks shopGet for the shop named by the keyid
 * extra, and a successful reply stores the first shop in infor and then requests page 0 of the
 * reviews. The review request uses infor's own id, so it can only be sent once infor is set.
 * Review pages replace or extend the shared replys list, and freshData builds the adapter once
 * with the list view, the root view and infor. The token is the cached user's when one exists,
 * otherwise empty.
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
import com.welvatro.rrg.adapter.ReplyByShopAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.Reply;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 店铺的全部评价：先取店铺详情（首行概况），再取评价列表
 */
public class ReplyByShopActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private View view;

	private ArrayList<Reply> replys = new ArrayList<Reply>();
	private ReplyByShopAdapter adapter;
	private ShopDetailInfor infor;
	private int page = 0;
	/**
	 * Stays empty for a signed-out visitor; the shop lookup is sent either way.
	 */
	private String token = "";
	private String keytype;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (null != user)
			token = user.getToken();
		getNetWorker().shopGet(token, "1", id);
	}

	private void getReplyList() {
		// Uses the id from the shop details rather than the keyid extra, so infor must already be
		// set.
		getNetWorker().replyList(keytype, infor.getId(), page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case REPLY_LIST:
			// The list appears only once a review reply arrives; the shop step alone never reveals
			// it.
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
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case SHOP_GET:
			ArrayList<ShopDetailInfor> shops = ((HemaArrayResult<ShopDetailInfor>) baseResult)
					.getObjects();
			// An empty shop result leaves infor null, so the next pull-to-refresh repeats the shop
			// lookup instead of asking for reviews.
			if (shops.size() == 0) {
				showTextDialog("抱歉，获取店铺信息失败");
				progressBar.setVisibility(View.GONE);
				break;
			}
			infor = shops.get(0);
			getReplyList();
			break;
		case REPLY_LIST:
			String pageValue = netTask.getParams().get("page");
			ArrayList<Reply> pageReplys = ((HemaPageArrayResult<Reply>) baseResult)
					.getObjects();
			// 第0页替换，其余追加；不满一页时不再加载更多
			if ("0".equals(pageValue)) {
				layout.refreshSuccess();
				replys.clear();
				replys.addAll(pageReplys);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// Load-more stays on only after a full page: with a system page size of 20, a
				// first page of 20 reviews allows another fetch, 4 reviews turns it off.
				layout.setLoadmoreable(pageReplys.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (pageReplys.size() > 0) {
					replys.addAll(pageReplys);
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
		if (null == adapter) {
			adapter = new ReplyByShopAdapter(mContext, replys, infor,
					mListView, view);
			adapter.setEmptyString("抱歉，暂时没有评价");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case SHOP_GET:
			// The review request is never sent after a failed shop step, so the spinner is hidden
			// here rather than in callAfterDataBack.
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
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case SHOP_GET:
			progressBar.setVisibility(View.GONE);
			showTextDialog("获取数据失败");
			break;
		case REPLY_LIST:
			// A transport failure of the review list shows no dialog, only the refresh state and
			// the page rollback.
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
			// Steps back the page raised by onStartLoadmore, so a failed page 3 leaves page at 2
			// and the next load-more asks for 3 again.
			page--;
			layout.loadmoreFailed();
		}
	}

	@Override
	protected void findView() {
		view = findViewById(R.id.rootview);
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
		id = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void setListener() {
		title.setText("全部评价");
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
				// While infor is still null, a refresh restarts from the shop lookup instead of
				// the reviews.
				if (infor == null)
					getNetWorker().shopGet(token, "1", id);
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
