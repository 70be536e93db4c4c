/*
 * Home screen that loads a category list and a paged goods list and shows both through one
 * FirstPageAdapter, with the current city in the title bar. Coordinates and the city name are read
 * once from shared preferences and sent with every goods request. Replies come back through the
 * base class callbacks. A success for page "0" replaces the goods, and a later page appends to
 * them. A failure resets the refresh or load-more state and steps the page counter back. Pull to
 * refresh re-requests both lists from page 0, while load more asks only for the next goods page.
 */
package com.welvatro.rrg.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseFragment;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.MapSearchActivity;
import com.welvatro.rrg.activity.SearchActivity;
import com.welvatro.rrg.adapter.FirstPageAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 首页：分类、两个活动入口、商品（两个一行）；标题栏有当前城市、搜索和地图
 */
public class FirstPageFragment extends BaseFragment {
	private TextView text_city;
	private LinearLayout layout_search;
	private ImageButton right;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;

	private FirstPageAdapter adapter;
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	/**
	 * Zero-based goods page of the latest request. Load more increments it before sending, and a
	 * failed load more decrements it, so the next attempt asks for the same page again.
	 */
	private int page = 0;
	private String lng;
	private String lat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// text_city is dereferenced below but only assigned in findView. This order relies on the
		// base onCreate binding the views from this layout.
		setContentView(R.layout.fragment_firstpage);
		super.onCreate(savedInstanceState);
		lng = XtomSharedPreferencesUtil.get(getActivity(), "lng");
		lat = XtomSharedPreferencesUtil.get(getActivity(), "lat");
		text_city.setText(getCityName());
		getTypeList();
		getGoodList();
	}

	private String getCityName() {
		return XtomSharedPreferencesUtil.get(getActivity(), "city_name");
	}

	private void getTypeList() {
		getNetWorker().typeList("2", "0", "0");
	}

	private void getGoodList() {
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		String token = user == null ? "" : user.getToken();
		// 本城市的商品，人气最高的在前
		getNetWorker().goodsList(token, "1", "0", "", "0", "0", "2", "2", "2",
				"2", "", getCityName(), "5", lng, lat, "0", "2", page, "", "",
				"0", "0");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The spinner is hidden only when the goods reply arrives. The category reply leaves
			// it showing.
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
		case TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			types.clear();
			types.addAll(tResult.getObjects());
			freshData();
			break;
		case GOODS_LIST:
			// The page is read back from the request's own parameters, not from the field. This
			// decides whether the reply replaces or appends the goods list, even if the counter
			// has changed since the request was sent.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> infors = gResult.getObjects();
			// 第0页替换，其余追加；不满一页时不再加载更多
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(infors);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// Load more stays enabled only when a full page came back. For example, with a
				// sys_pagesize of 20, a reply of 20 items keeps it enabled and a reply of 15 turns
				// it off.
				layout.setLoadmoreable(infors.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (infors.size() > 0) {
					goods.addAll(infors);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		failed(netTask);
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		failed(netTask);
		showTextDialog("获取数据失败");
	}

	private void failed(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		if (information == BaseHttpInformation.GOODS_LIST) {
			// A failed refresh leaves page at 0. Only a failed load more has a page to roll back.
			if ("0".equals(netTask.getParams().get("page")))
				layout.refreshFailed();
			else {
				layout.loadmoreFailed();
				page--;
			}
		}
		// The adapter is refreshed after every failure, whatever the request kind, so the list
		// shows whatever data it already holds.
		freshData();
	}

	private void freshData() {
		// The adapter is created on the first reply and holds the same types and goods lists that
		// the callbacks mutate, so later updates only need a notify.
		if (adapter == null) {
			adapter = new FirstPageAdapter(getActivity(), types, goods);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void findView() {
		text_city = (TextView) findViewById(R.id.textview);
		layout_search = (LinearLayout) findViewById(R.id.layout);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		layout_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MapSearchActivity.class));
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh restarts the goods paging and also reloads the categories.
				page = 0;
				getTypeList();
				getGoodList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getGoodList();
			}
		});
	}
}
