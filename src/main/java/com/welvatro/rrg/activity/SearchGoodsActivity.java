/*
 * Searches the shop's own goods by keyword and lists the matches with pull-to-refresh and
 * load-more. Nothing is fetched until the search button supplies a non-blank keyword. search
 * resets the page to 0, and getGoodsList then sends the keyword, the shop id and the page. The
 * callbacks place each response by the page stored in its request, replacing the list on page 0
 * and appending otherwise. An OK result on request code R.id.layout reloads the first page of the
 * current search.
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
import com.welvatro.rrg.adapter.GoodsManageAdpater;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 搜索自己店铺的商品（在售和已下架的），点击进入编辑
 */
public class SearchGoodsActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	private Button button;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private GoodsManageAdpater adapter;
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	private User user;
	private String keyword;
	/**
	 * Page to request next. Refresh sets it to 0, and load-more increments it before sending.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sellersearch);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
	}

	private void search() {
		// The field is updated before the blank check, so a blank entry also leaves keyword blank
		// for the result-driven reload.
		keyword = editText.getText().toString().trim();
		if (isNull(keyword)) {
			XtomToastUtil.showShortToast(mContext, "请输入要搜索的商品");
			return;
		}
		page = 0;
		getGoodsList();
	}

	private void getGoodsList() {
		// Only the keyword, the user's shop id and the page vary; every other positional argument
		// is fixed for this search.
		getNetWorker().goodsList(user.getToken(), "5", "0", keyword, "0", "0",
				"2", "2", "2", "2", "", "", "1", "", "", user.getShop_id(),
				"2", page, "", "", "", "");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The spinner shows only for a first page requested before any adapter exists; later
			// refreshes and load-mores rely on the layout's own indicators.
			if ("0".equals(netTask.getParams().get("page")) && adapter == null)
				progressBar.setVisibility(View.VISIBLE);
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
		case GOODS_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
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
		case GOODS_LIST:
			String page = netTask.getParams().get("page");
			ArrayList<GoodsListInfor> list = ((HemaPageArrayResult<GoodsListInfor>) baseResult)
					.getObjects();
			// 第0页替换，其余追加；不满一页时不再加载更多
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(list);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// With a system page size of 20, a first page of 20 keeps load-more on, and one of
				// 19 turns it off.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					goods.addAll(list);
				} else {
					// An empty later page ends paging and tells the user with a toast.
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
		// The adapter is created once on the first result; after that the existing one is only
		// notified.
		if (adapter == null) {
			adapter = new GoodsManageAdpater(mContext, goods);
			adapter.setEmptyString("没有找到相关商品");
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
		case GOODS_LIST:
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
		case GOODS_LIST:
			showTextDialog("获取数据失败");
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	private void listFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			// The page is rolled back only when the failed request was for the current page. For
			// example, page 2 failing while page is 2 sets it to 1, but a failure for an older
			// page leaves it alone.
			if (String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		editText = (EditText) findViewById(R.id.edittext);
		button = (Button) findViewById(R.id.button);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("搜索商品");
		right.setVisibility(View.INVISIBLE);
		editText.setHint("请输入商品名称");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				page = 0;
				getGoodsList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page++;
				getGoodsList();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在编辑页下架、删除或保存后重新搜索
		if (resultCode == RESULT_OK && requestCode == R.id.layout && !isNull(keyword)) {
			page = 0;
			getGoodsList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
