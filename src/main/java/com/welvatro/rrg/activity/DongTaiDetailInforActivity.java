/*
 * Shows one blog post with its paged reply list, loaded by the id passed in the intent. Control
 * always runs detail first: getClientInfor asks for the post, and whether that succeeds or fails
 * the reply list for the current page follows. The network callbacks share the fields infor, fees
 * and page, and freshData feeds them into the adapter. Like and droop toggles and sharing also go
 * through the network worker, and their callbacks update infor or reload the post.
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
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.adapter.DynamicDetailAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.BlogInfor;
import com.welvatro.rrg.module.Reply;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class DongTaiDetailInforActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private DynamicDetailAdapter adapter;
	private BlogInfor infor;
	private User user;
	/**
	 * Zero-based page of the reply list; it is raised before a load-more request and lowered again
	 * if that request fails.
	 */
	private int page = 0;
	private String id, token;
	/**
	 * Replies shown under the post; the first page replaces its contents and each later page is
	 * appended.
	 */
	private ArrayList<Reply> fees = new ArrayList<Reply>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		// The token stays null when no one is logged in, and the detail request is still sent with
		// it.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user != null) {
			token = user.getToken();
		}

		getClientInfor();

	}

	/**
	 * 获取详情信息
	 */
	private void getClientInfor() {
		getNetWorker().blogGet(token, id);
	}

	/**
	 * 动态的评论回复列表
	 */
	private void getFeeLittleList() {
		// The "2" selects the kind of target whose replies are listed, and id is the post from the
		// intent.
		getNetWorker().replyList("2", id, page);
	}

	/**
	 * 分享动态
	 */
	public void toShareDongTai(BlogInfor blog) {
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user == null) {
			ToLogin.showLogin(mContext);
		} else {
			// Sends the id of the loaded post in infor, so this works only after a detail request
			// has succeeded.
			getNetWorker().blogShare(user.getToken(), infor.getId());
		}
	}

	/**
	 * flag "0" means the mark is not set yet, so it is added; any other value removes it. keytype
	 * is passed through and read back in the success callback.
	 */
	public void operate(String keytype, String keyid, String flag) {
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user == null) {
			ToLogin.showLogin(mContext);
		} else {
			if ("0".equals(flag)) {
				getNetWorker().shipAdd(user.getToken(), keytype, keyid);
			} else {
				getNetWorker().shipRemove(user.getToken(), keytype, keyid);

			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case SHIP_ADD:
				showProgressDialog("请稍候...");
				break;
			case SHIP_REMOVE:
				showProgressDialog("请稍候...");
				break;
			case BLOG_SHARE:
				showProgressDialog("正在分享....");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case REPLY_LIST:
				// The page sent with the request, read back as a string, tells a refresh apart
				// from a load-more.
				String page = netTask.getParams()
						.get("page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					freshData();
				} else {
					// Undoes the increment made in onStartLoadmore, so the next load-more asks for
					// the same page again.
					this.page--;
					layout.loadmoreFailed();
				}
				break;
			case SHIP_ADD:
				showTextDialog("操作失败");
				break;
			case SHIP_REMOVE:
				showTextDialog("操作失败");
				break;
			case BLOG_GET:
				// A failed detail request still goes on to load replies, so the progress bar is
				// cleared when that request returns.
				getFeeLittleList();
				break;
			case BLOG_SHARE:
				showTextDialog("分享失败");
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
			case BLOG_GET:
				// Same as on a network failure: replies are still requested, and the base class
				// then handles the server message.
				getFeeLittleList();
				break;
			default:
				break;
		}
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
											HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case REPLY_LIST:

				String page = netTask.getParams()
						.get("page");
				HemaPageArrayResult<Reply> cResult = (HemaPageArrayResult<Reply>) baseResult;
				ArrayList<Reply> cashs = cResult.getObjects();
				if ("0".equals(page)) {
					layout.refreshSuccess();
					fees.clear();
					fees.addAll(cashs);
					hm_rrgoApplication application = hm_rrgoApplication
							.getInstance_2();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					// For example, with a page size of 10, a first page of 7 replies turns
					// load-more off, and a full 10 leaves it on.
					if (cashs.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// A later page that comes back empty ends paging and tells the user the end is
					// reached.
					if (cashs.size() > 0) {
						fees.addAll(cashs);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshData();
				break;
			case SHIP_ADD:
				String keytype = netTask.getParams()
						.get("keytype");
				// keytype "6" is the like mark; any other keytype is treated as the droop mark.
				// The flag and counter change only locally, with no reload.
				if ("6".equals(keytype)) {
					infor.setTopflag("1");
					infor.goodNumPlus();
				} else {
					infor.setDroopflag("1");
					infor.droopNumPlus();
				}
				adapter.setInfor(infor);
				// The adapter is used here without a null check, so a toggle is expected only
				// after freshData has created it.
				adapter.setEnabled();
				adapter.notifyDataSetChanged();
				break;
			case SHIP_REMOVE:
				String remove = netTask.getParams()
						.get("keytype");
				if ("6".equals(remove)) {
					infor.setTopflag("0");
					infor.goodJJ();
				} else {
					infor.setDroopflag("0");
					infor.droopJJ();
				}
				adapter.setInfor(infor);
				adapter.setEnabled();
				adapter.notifyDataSetChanged();
				break;
			case BLOG_GET:
				HemaArrayResult<BlogInfor> uResult = (HemaArrayResult<BlogInfor>) baseResult;
				// Only the first object of the result is used as the post.
				infor = uResult.getObjects().get(0);
				// The post is fetched before its replies, so freshData has an infor to show when
				// the reply list comes back.
				getFeeLittleList();
				break;
			case BLOG_SHARE:
				// After a share, the view reloads from page 0 so the post and its counts come back
				// fresh.
				this.page = 0;
				getClientInfor();
				break;
			default:
				break;
		}
	}

	private void freshData() {
		// No header without a blog: after a failed first detail request the list stays empty
		// until a refresh brings it.
		if (infor == null)
			return;
		if (adapter == null) {
			adapter = new DynamicDetailAdapter(mContext, infor, fees);
			adapter.setEmptyString("抱歉，暂时没有数据");
			mListView.setAdapter(adapter);
		} else {
			adapter.setInfor(infor);
			adapter.setEmptyString("抱歉，暂时没有数据");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case REPLY_LIST:
				// The list stays hidden until the first reply request ends, whether it succeeds or
				// fails.
				layout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case SHIP_ADD:
				cancelProgressDialog();
				break;
			case SHIP_REMOVE:
				cancelProgressDialog();
				break;
			case BLOG_SHARE:
				cancelProgressDialog();
				break;
			default:
				break;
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
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("动态详情");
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
				// A pull to refresh reloads the post as well as the first reply page, because
				// REPLY_LIST follows BLOG_GET.
				page = 0;
				getClientInfor();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page++;
				getFeeLittleList();
			}
		});
	}

}
