/*
 * Lets the user tick several circles from a paged circleList request, then opens
 * DynamicAddActivity with their ids joined by commas and closes. onCreate loads page 0.
 * Pull-to-refresh reloads page 0, and load-more asks for page + 1, where the field page holds the
 * last page asked for. Each success reads the page number back from the task's params: page "0"
 * replaces circles, while a later page appends to it, and in both cases the adapter is rebuilt
 * over the shared list. On failure, restorePage steps page back so the next load-more asks again
 * for the page that failed.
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
import com.welvatro.rrg.adapter.SelectCircleListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CircleListInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 发动态前选择要发到的圈子（我创建或加入的，可多选），确定后进入发布页（ids为逗号分隔的圈子id）
 */
public class SelectCircleActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private SelectCircleListAdapter adapter;
	private ArrayList<CircleListInfor> circles = new ArrayList<CircleListInfor>();
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		getList(0);
	}

	/**
	 * The page number is stored before sending, so onStartLoadmore can add one to it later.
	 * Besides the page, the request carries the user's token and id, the literal "2", an empty
	 * string, and the "lng" and "lat" preferences as they are stored.
	 */
	private void getList(int page) {
		this.page = page;
		getNetWorker().circleList(getUser_2().getToken(), "2",
				getUser_2().getId(), "",
				XtomSharedPreferencesUtil.get(mContext, "lng"),
				XtomSharedPreferencesUtil.get(mContext, "lat"), page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs after every response, success or failure, so the list replaces the progress bar
		// even when the request fails.
		layout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CIRCLE_LIST:
			// Params are kept as strings, so the refresh case is found by comparing with "0"
			// rather than with the number.
			String page = netTask.getParams().get("page");
			ArrayList<CircleListInfor> result = ((HemaPageArrayResult<CircleListInfor>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				circles.clear();
				circles.addAll(result);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// Load-more stays on only when a full page came back. With a system page size of
				// 10, a result of 10 leaves it on, while a result of 7 turns it off.
				layout.setLoadmoreable(result.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns load-more off and shows a toast. The field page still
				// holds the number that came back empty.
				if (result.size() > 0) {
					circles.addAll(result);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// 适配器按建立时的条数记选中状态，列表有变就重建
			adapter = new SelectCircleListAdapter(mContext, circles);
			adapter.setEmptyString("您还没有创建或加入圈子");
			mListView.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		restorePage(netTask);
		// Both are called because the failed request may have been either a refresh or a
		// load-more.
		layout.refreshFailed();
		layout.loadmoreFailed();
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		restorePage(netTask);
		layout.refreshFailed();
		layout.loadmoreFailed();
		showTextDialog("获取数据失败");
	}

	/**
	 * For a failed page "3", page becomes 2, so the next load-more asks for 3 again. A failed page
	 * "0" or a missing param leaves page unchanged.
	 */
	private void restorePage(HemaNetTask netTask) {
		String failed = netTask.getParams().get("page");
		if (failed != null && !"0".equals(failed))
			page = Integer.parseInt(failed) - 1;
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
		title.setText("选择圈子");
		right.setText("下一步");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first checked id starts the string and each later one is appended after a
				// comma, so checked circles 5 and 9 give "5,9".
				String ids = "";
				for (CircleListInfor circle : circles)
					if (circle.isChecked())
						ids = isNull(ids) ? circle.getId() : ids + "," + circle.getId();
				if (isNull(ids)) {
					showTextDialog("请选择要发布到的圈子");
				} else {
					Intent it = new Intent(mContext, DynamicAddActivity.class);
					it.putExtra("ids", ids);
					startActivity(it);
					// Finishing removes the picker from the back stack, so leaving the publish
					// page does not come back here.
					finish();
				}
			}
		});
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getList(0);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				getList(page + 1);
			}
		});
	}
}
