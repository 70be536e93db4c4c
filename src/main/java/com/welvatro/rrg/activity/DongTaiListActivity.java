/*
 * Shows a paged list of posts selected by the keytype and keyid extras, with like, dislike and
 * share actions. List loads go through getList with an explicit page number. The field page is set
 * only from the page parameter of a successful response, so a failed load more leaves it unchanged
 * and the next attempt asks for the same page. operate and toShareDongTai need a signed-in user
 * and otherwise open the login prompt. Like and dislike results are applied to adapter.blog
 * locally without a reload, while a successful share reloads page 0.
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
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.adapter.DongTaiListAdatper;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.BlogListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 动态列表（keytype 2 好友动态，3 话题动态 keyid为话题id；name为标题），可顶、踩、回复、分享
 */
public class DongTaiListActivity extends BaseActivity {
	private ImageButton left;
	protected Button right;
	protected TextView title;
	private RefreshLoadmoreLayout layout;
	protected ProgressBar progressBar;
	private XtomListView mListView;
	private DongTaiListAdatper adapter;
	private ArrayList<BlogListInfor> blogs = new ArrayList<BlogListInfor>();
	protected String keytype;
	protected String keyid;
	/**
	 * Sent with every list request; this class never changes it from empty.
	 */
	protected String keyword = "";
	private String name;
	/**
	 * Last page that loaded successfully. Load more asks for page + 1.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		getList(0);
	}

	/**
	 * Returns an empty token when no one is signed in, so lists can load without an account.
	 */
	private String token() {
		User user = getUser_2();
		return user == null ? "" : user.getToken();
	}

	protected void getList(int page) {
		getNetWorker().blogList(token(), keytype, keyid, keyword, page);
	}

	/**
	 * 顶（keytype 6）或踩（7）blogId；flag 为"0"时添加，否则取消
	 */
	public void operate(String keytype, String blogId, String flag) {
		User user = getUser_2();
		if (user == null) {
			ToLogin.showLogin(mContext);
		} else if ("0".equals(flag)) {
			// Adding and removing both carry the same keytype, so the response handler can tell a
			// like from a dislike by that parameter.
			getNetWorker().shipAdd(user.getToken(), keytype, blogId);
		} else {
			getNetWorker().shipRemove(user.getToken(), keytype, blogId);
		}
	}

	/**
	 * 分享（转发）一条动态
	 */
	public void toShareDongTai(BlogListInfor blog) {
		User user = getUser_2();
		if (user == null) {
			ToLogin.showLogin(mContext);
		} else {
			getNetWorker().blogShare(user.getToken(), blog.getId());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Like and dislike share one progress message and sharing has its own. callAfterDataBack
		// dismisses all of them.
		case SHIP_ADD:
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
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case SHIP_ADD:
		case SHIP_REMOVE:
		case BLOG_SHARE:
			cancelProgressDialog();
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
		case BLOG_LIST:
			String page = netTask.getParams().get("page");
			// The field is copied from the request only on success. Example: a load more for page
			// 3 that fails leaves page at 2, so the next pull asks for 3 again.
			this.page = Integer.parseInt(page);
			ArrayList<BlogListInfor> result = ((HemaPageArrayResult<BlogListInfor>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(result);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// Load more is possible only after a full first page. With a page size of 20, 20
				// entries enable it and 19 disable it.
				layout.setLoadmoreable(result.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (result.size() > 0) {
					blogs.addAll(result);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is built on the first successful load over the shared blogs list and the
			// list view. After that it is only notified.
			if (adapter == null) {
				adapter = new DongTaiListAdatper(mContext, blogs, mListView);
				adapter.setEmptyString("还没有动态");
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case SHIP_ADD:
		case SHIP_REMOVE:
			// 适配器在点击时记下了adapter.blog，按这次的操作改它的标志和数目
			boolean add = information == BaseHttpInformation.SHIP_ADD;
			// Keytype "6" is the like action and any other value is handled as dislike. An add
			// sets the flag to "1" and raises the count; a removal sets "0" and lowers it.
			if ("6".equals(netTask.getParams().get("keytype"))) {
				adapter.blog.setTopflag(add ? "1" : "0");
				if (add)
					adapter.blog.goodNumPlus();
				else
					adapter.blog.goodJJ();
			} else {
				adapter.blog.setDroopflag(add ? "1" : "0");
				if (add)
					adapter.blog.droopNumPlus();
				else
					adapter.blog.droopJJ();
			}
			adapter.setEnabled();
			adapter.notifyDataSetChanged();
			break;
		case BLOG_SHARE:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			// After a share, the list reloads from page 0 and replaces what is shown.
			getList(0);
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
		case BLOG_LIST:
			// The failed task may have been either a refresh or a load more, so both indicators
			// are stopped.
			layout.refreshFailed();
			layout.loadmoreFailed();
			showTextDialog(baseResult.getMsg());
			break;
		case SHIP_ADD:
		case SHIP_REMOVE:
		case BLOG_SHARE:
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
		case BLOG_LIST:
			layout.refreshFailed();
			layout.loadmoreFailed();
			showTextDialog("获取数据失败");
			break;
		case SHIP_ADD:
		case SHIP_REMOVE:
			// Like, dislike and share failures only show a message. adapter.blog keeps its old
			// flags and counts.
			showTextDialog("操作失败");
			break;
		case BLOG_SHARE:
			showTextDialog("分享失败");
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
		keytype = mIntent.getStringExtra("keytype");
		keyid = mIntent.getStringExtra("keyid");
		name = mIntent.getStringExtra("name");
	}

	@Override
	protected void setListener() {
		// Uses the name extra as the title, or a generic title when it is missing.
		title.setText(isNull(name) ? "动态" : name);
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
				// Refresh always asks for page 0. page itself changes only when the response
				// arrives.
				getList(0);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Asks for the page after the last one that loaded. page is not changed here.
				getList(page + 1);
			}
		});
	}
}
