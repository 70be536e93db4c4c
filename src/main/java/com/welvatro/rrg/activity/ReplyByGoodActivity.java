/*
 * Shows every review for one item. On creation it requests the item details with the logged-in
 * user's token and the intent's item id, and once those details arrive it requests reply page 0.
 * Server callbacks handle each reply page: page 0 replaces the list and sets whether more can be
 * loaded, and later pages are appended. The page counter is shared by the refresh and load-more
 * listeners and the failure handlers. The adapter is built on the first data and then reused.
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
import com.welvatro.rrg.adapter.ReplyByGoodAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodDetailInfor;
import com.welvatro.rrg.module.Reply;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ReplyByGoodActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	private ArrayList<Reply> replys = new ArrayList<Reply>();
	private ReplyByGoodAdapter adapter;
	/**
	 * Reply page index sent with each reply-list request. It is 0 for a refresh, goes up by one
	 * per load-more, and goes back down when a later page fails.
	 */
	private int page = 0;
	private GoodDetailInfor infor;
	private View view;
	/**
	 * Stays empty when no user is logged in and is sent as-is with the details request.
	 */
	private String token = "";
	// 信息
	private String id;
	/**
	 * Read from the intent and passed through as the type of the reply-list request.
	 */
	private String keytype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (null != user)
			token = user.getToken();
		getGoodDetail();
	}
	/**
	 * 商品详情获取
	 */
	private void getGoodDetail(){
		getNetWorker().goodsGet(token, "1", id);
	}
	/**
	 * 回复列表
	 */
	private void getReplyList() {
		// Uses the id from the loaded details, not the intent id, so infor must already have been
		// set by a successful GOODS_GET.
		getNetWorker().replyList(keytype, infor.getId(), page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case REPLY_LIST:
			// When a reply-list request finishes, the progress bar is swapped for the list.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;

		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_GET:
			HemaArrayResult<GoodDetailInfor> gResult = (HemaArrayResult<GoodDetailInfor>) baseResult;
			// An empty details result shows a dialog, and no reply list is requested.
			if (gResult.getObjects().isEmpty()) {
				showTextDialog("获取数据失败");
				break;
			}
			infor = gResult.getObjects().get(0);
			getReplyList();
			break;
		case REPLY_LIST:
			// The page parameter sent with the request decides whether this result replaces the
			// list ("0") or is appended to it.
			String pageValue = netTask.getParams().get("page");
			HemaPageArrayResult<Reply> pResult = (HemaPageArrayResult<Reply>) baseResult;
			ArrayList<Reply> pageReplys = pResult.getObjects();
			if ("0".equals(pageValue)) {
				layout.refreshSuccess();
				replys.clear();
				replys.addAll(pageReplys);
				hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more to load. With a page size of 10,
				// 7 replies disable load-more and 10 replies enable it.
				if (pageReplys.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns off load-more and shows an end-of-list toast. The page
				// counter is not rolled back in this case.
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
		// The adapter holds the same replys list that the callbacks change, so later updates only
		// need notifyDataSetChanged.
		if (null == adapter) {
			adapter = new ReplyByGoodAdapter(mContext, replys, infor,
					mListView, view);
			adapter.setEmptyString("抱歉，获取数据失败");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，获取数据失败");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_GET:
			layout.refreshFailed();
			showTextDialog(baseResult.getMsg());
			break;
		case REPLY_LIST:
			showTextDialog(baseResult.getMsg());
			String pageValue = netTask.getParams().get("page");
			// A failed refresh still refreshes the adapter so the empty text appears. A failed
			// later page rolls back the counter, so if page 2 fails, the next load-more asks for
			// page 2 again.
			if ("0".equals(pageValue)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				page--;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,int failedType) {
		// Same handling as the server-failure case, except that a failed reply-list request shows
		// no dialog.
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_GET:
			layout.refreshFailed();
			showTextDialog("获取数据失败");
			break;
		case REPLY_LIST:
			String pageValue = netTask.getParams().get("page");
			if ("0".equals(pageValue)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				page--;
			}
			break;
		default:
			break;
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
		// The item id used for the details request.
		id = mIntent.getStringExtra("keyid");
		keytype = mIntent.getStringExtra("keytype");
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
				// Resetting to 0 makes the next result replace the list instead of being appended.
				page = 0;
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
