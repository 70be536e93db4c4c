/*
 * Shows two paged lists of circles for the user whose id arrives in the intent extra "id": circles
 * that user created (keytype "3") and circles they joined (keytype "4"). onCreate requests page 0
 * of the created list, and the joined list is first requested when its tab is tapped. Refresh and
 * load-more gestures on each RefreshLoadmoreLayout change that list's page counter and send a new
 * request. The network callbacks read the "keytype" and "page" request params to pick the matching
 * backing list, counter, layout and adapter.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.CircleAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CircleListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 圈子列表（创建的圈子 / 参与的圈子）
 */
public class MyCircleActivity extends BaseActivity {
	private Button right;
	private ImageButton left;
	private TextView title, text_create, text_join;
	private ImageView image_create, image_join;
	private RefreshLoadmoreLayout layout_create, layout_join;
	private XtomListView mListView_create, mListView_join;
	private CircleAdapter adapter_create, adapter_join;
	/**
	 * Index of the last requested page of created circles; 0 means the first page.
	 */
	private int create_page = 0;
	/**
	 * Backing list for the created-circles adapter; replaced on a page-0 result and appended to on
	 * later pages.
	 */
	private ArrayList<CircleListInfor> goods = new ArrayList<CircleListInfor>();
	private int join_page = 0;
	private ArrayList<CircleListInfor> shops = new ArrayList<CircleListInfor>();
	private String id;
	private String lng, lat;
	private User user;
	private ProgressBar progressBar;
	/**
	 * Becomes false after the first tap on the joined tab, so that tap alone triggers the initial
	 * joined-list request.
	 */
	private boolean isFirst = true;
	private boolean isSelf = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycircle);
		super.onCreate(savedInstanceState);
		// title and id are used below, so findView and getExras must already have run by this
		// point.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		if (user == null) {
			isSelf = false;
		} else {
			// If no id extra was passed, id is null and equals returns false, so the page is
			// treated as another user's. isSelf only picks the title text.
			if (user.getId().equals(id)) {
				isSelf = true;
			} else {
				isSelf = false;
			}
		}
		if (isSelf) {
			title.setText("我的圈子");
		}else{
			title.setText("TA的圈子");
		}
		getCicleList("3", create_page);
	}
	
	/**
	 * 圈子列表
	 * @param keytype  3 创建的圈子   4  参与的圈子
	 * @param page
	 */
	private void getCicleList(String keytype,int page) {
		// A logged-out user sends an empty token. id names whose circles are listed, and page is
		// the zero-based page index.
		getNetWorker().circleList(user == null ? "" : user.getToken(), keytype, id, "", lng, lat, page);
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
		switch (information) {
		case CIRCLE_LIST:
			String keytype = netTask.getParams().get("keytype");
			// image_join is visible only while the joined tab is selected, so each list's layout
			// is shown only if its tab is still the active one when its response arrives.
			if ("3".equals(keytype)) {
				if (image_join.getVisibility() != View.VISIBLE) {
					layout_create.setVisibility(View.VISIBLE);
				}
			} else {
				if (image_join.getVisibility() == View.VISIBLE) {
					layout_join.setVisibility(View.VISIBLE);
				}
			}
			// Hides the spinner that the first joined-tab tap shows, whichever list answered.
			progressBar.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CIRCLE_LIST:
			String keytype = netTask.getParams().get("keytype");
			if ("3".equals(keytype)) {
				String page = netTask.getParams().get("page");
				// A failed page-0 request still binds the adapter, so the list can show its empty
				// message instead of staying blank.
				if ("0".equals(page)) {
					layout_create.refreshFailed();
					freshdata(0);
				} else {
					layout_create.loadmoreFailed();
					// onStartLoadmore raised the counter before sending, so it is rolled back
					// here. For example, 2 became 3, the request failed, and it returns to 2 so
					// the next load-more asks for page 3 again.
					create_page -= 1;
				}
			} else {
				String page = netTask.getParams().get("page");
				if ("0".equals(page)) {
					layout_join.refreshFailed();
					freshdata(1);
				} else {
					layout_join.loadmoreFailed();
					join_page -= 1;
				}
			}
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
		case CIRCLE_LIST:
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<CircleListInfor> gResult = (HemaPageArrayResult<CircleListInfor>) baseResult;
			// goodInfors holds one page of circles and serves both keytypes despite its name.
			ArrayList<CircleListInfor> goodInfors = gResult.getObjects();
			String keytype = netTask.getParams().get("keytype");
			if ("3".equals(keytype)) {
				if ("0".equals(page)) {
					layout_create.refreshSuccess();
					goods.clear();
					goods.addAll(goodInfors);
					hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
					int sysPagesize = application.getSysInitInfo().getSys_pagesize(); //默认分页长度
					// A first page shorter than the server page size means there is nothing more
					// to load. With a size of 10, a result of 7 turns load-more off, while 10
					// keeps it on.
					if (goodInfors.size() < sysPagesize) {
						layout_create.setLoadmoreable(false);
					} else {
						layout_create.setLoadmoreable(true);
					}
				} else {
					layout_create.loadmoreSuccess();
					// Later pages only turn load-more off when they come back empty. A short but
					// non-empty page leaves it on until the next request returns nothing.
					if (goodInfors.size() > 0) {
						goods.addAll(goodInfors);
					} else {
						layout_create.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshdata(0);
			}else{
				if ("0".equals(page)) {
					layout_join.refreshSuccess();
					shops.clear();
					shops.addAll(goodInfors);
					hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
					int sysPagesize = application.getSysInitInfo().getSys_pagesize(); //默认分页长度
					if (goodInfors.size() < sysPagesize) {
						layout_join.setLoadmoreable(false);
					} else {
						layout_join.setLoadmoreable(true);
					}
				} else {
					layout_join.loadmoreSuccess();
					if (goodInfors.size() > 0) {
						shops.addAll(goodInfors);
					} else {
						layout_join.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshdata(1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * type 0 updates the created list and type 1 the joined list. The adapter is built on the
	 * first result with the backing list itself, so goods and shops are changed in place. Later
	 * results only reset the empty message and notify the adapter.
	 */
	private void freshdata(int type) {
		if (type == 0) {
			if (adapter_create == null) {
				// The boolean passed to CircleAdapter is true for the created list and false for
				// the joined list.
				adapter_create = new CircleAdapter(mContext, goods, true, mListView_create);
				adapter_create.setEmptyString("抱歉，您尚未创建圈子");
				mListView_create.setAdapter(adapter_create);
			} else {
				adapter_create.setEmptyString("抱歉，您尚未创建圈子");
				adapter_create.notifyDataSetChanged();
			}
		}else if (type == 1) {
			if (adapter_join == null) {
				adapter_join = new CircleAdapter(mContext, shops, false, mListView_join);
				adapter_join.setEmptyString("抱歉，您尚未参与任何圈子");
				mListView_join.setAdapter(adapter_join);
			}else {
				adapter_join.setEmptyString("抱歉，您尚未参与任何圈子");
				adapter_join.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_create = (TextView) findViewById(R.id.textview_0);
		image_create = (ImageView) findViewById(R.id.imageview_0);
		layout_create = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView_create = (XtomListView) findViewById(R.id.listview);
		text_join = (TextView) findViewById(R.id.textview_1);
		image_join = (ImageView) findViewById(R.id.imageview_1);
		layout_join = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout1);
		mListView_join = (XtomListView) findViewById(R.id.listview1);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		// id may be null if the caller sent no extra. It is passed as is to every list request.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button opens circle creation, whoever's circles are shown.
		right.setText("申请建圈");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, CreateCircleActivity.class);
				startActivity(it);
			}
		});
		text_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab switch: the selected tab gets yellow text, a visible indicator image and its
				// visible list. The other tab's list is set to GONE, and its indicator is made
				// INVISIBLE rather than GONE.
				text_create.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				image_create.setVisibility(View.VISIBLE);
				layout_create.setVisibility(View.VISIBLE);
				text_join.setTextColor(mContext.getResources().getColor(R.color.word_black));
				image_join.setVisibility(View.INVISIBLE);
				layout_join.setVisibility(View.GONE);
			}
		});
		text_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_create.setTextColor(mContext.getResources().getColor(R.color.word_black));
				image_create.setVisibility(View.INVISIBLE);
				layout_create.setVisibility(View.GONE);
				text_join.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				image_join.setVisibility(View.VISIBLE);
				layout_join.setVisibility(View.VISIBLE);
				// Later visits to the joined tab reuse the loaded list. Fresh data then comes only
				// from pull-to-refresh.
				if (isFirst) {
					isFirst = false;
					progressBar.setVisibility(View.VISIBLE);
					getCicleList("4", join_page);
				}
			}
		});
		layout_create.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(
					XtomRefreshLoadmoreLayout refreshLayout) {
				// Refresh restarts at page 0, so the success handler replaces the list instead of
				// appending to it.
				create_page = 0;
				getCicleList("3", create_page);
			}
			@Override
			public void onStartLoadmore(
					XtomRefreshLoadmoreLayout refreshLayout) {
				// The counter moves ahead before the request is sent. The failure handler undoes
				// this if the request fails.
				create_page += 1;
				getCicleList("3", create_page);
			}
		});
		layout_join.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(
					XtomRefreshLoadmoreLayout refreshLayout) {
				// Same paging scheme as the created list, using join_page and keytype "4".
				join_page = 0;
				getCicleList("4", join_page);
			}

			@Override
			public void onStartLoadmore(
					XtomRefreshLoadmoreLayout refreshLayout) {
				join_page += 1;
				getCicleList("4", join_page);
			}
		});
	}

}
