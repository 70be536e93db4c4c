/*
 * Lists the posts of one user page by page, passing that user's name and avatar to the adapter.
 * The id, name and avatar extras pick the user, and onCreate sets the title by comparing that id
 * with the signed-in user before requesting page 0. The field page is raised before a load-more
 * request and stepped back by failed when that request does not succeed; a refresh resets it to 0.
 * The page parameter stored in each task, not the field, decides whether a response replaces the
 * list or extends it.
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
import com.welvatro.rrg.adapter.DongTaiByPersonListAdatper;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.BlogListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 某个用户发布的动态（第一行为其头像和昵称）
 */
public class DongTaiByPersonActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	private DongTaiByPersonListAdatper adapter;
	private ArrayList<BlogListInfor> blogs = new ArrayList<BlogListInfor>();
	/**
	 * Index of the most recently requested page; 0 is the first page.
	 */
	private int page = 0;
	private String id, name, avatar;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// The title reads as the viewer's own posts only when a user is signed in and their id
		// equals the id extra. With no user, or a different id, it reads as someone else's.
		if (user != null && user.getId().equals(id)) {
			title.setText("我的动态");
		} else {
			title.setText("TA的动态");
		}
		getList();
	}

	private void getList() {
		// With no signed-in user an empty token is sent, so the list still loads.
		getNetWorker().blogList(user == null ? "" : user.getToken(), "1", id, "", page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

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
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// This local page shadows the field. It is the page string actually sent with this
			// task, so the branch matches the request even if the field has moved since.
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<BlogListInfor> bResult = (HemaPageArrayResult<BlogListInfor>) baseResult;
			ArrayList<BlogListInfor> infors = bResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(infors);
				// Load more stays possible only when a full first page came back. With a system
				// page size of 20, 20 posts enable it and 12 disable it.
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				layout.setLoadmoreable(infors.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page means the end was reached, so load more is switched off and
				// the user is told.
				if (infors.size() > 0) {
					blogs.addAll(infors);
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
			adapter = new DongTaiByPersonListAdatper(mContext, blogs, name, avatar);
			listView.setAdapter(adapter);
		} else {
			// The same list object is handed back to the adapter before notifying.
			adapter.setBlogs(blogs);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			showTextDialog(baseResult.getMsg());
			failed(netTask);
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
			showTextDialog("获取数据失败");
			failed(netTask);
			break;
		default:
			break;
		}
	}

	private void failed(HemaNetTask netTask) {
		// On a failed first page the refresh indicator stops and freshData makes sure an adapter
		// exists. On a failed later page the counter is stepped back, so the next load more asks
		// for the same page again. Example: page 2 fails, page drops to 1, and the next pull
		// requests page 2 again.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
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
		listView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		name = mIntent.getStringExtra("name");
		avatar = mIntent.getStringExtra("avatar");
	}

	@Override
	protected void setListener() {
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
				// A refresh always starts from the first page.
				page = 0;
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// page is raised before the request, and failed undoes this if the request does
				// not succeed.
				page++;
				getList();
			}
		});
	}
}
