/*
 * Shows the user's collected shops in a paged list with pull-to-refresh and load-more, and lets
 * the user select and remove them. getShopList sends the list request with the current shop_page,
 * and the server callbacks read that page back to tell a refresh (page 0) from an appended page,
 * then rebuild the adapter over the shared shops list. Deletion queues the checked rows in
 * cangList and sends them one request at a time: each success drops the head of the queue and
 * sends the next, until the queue is empty and the list is redrawn.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.MyvisitShopAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyCangShopsActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout_shop;
	private XtomListView mListView_shop;
	private ProgressBar progressBar;
	private RelativeLayout layout_bottom;
	private CheckBox checkBox;
	private TextView text_delete;

	private User user;
	private int shop_page = 0;
	private ArrayList<ShopListInfor> shops = new ArrayList<ShopListInfor>();
	private ArrayList<ShopListInfor> cangList = new ArrayList<ShopListInfor>();
	private MyvisitShopAdapter adapter_shops;
	private ShopListInfor shop;
	private String lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cang);
		super.onCreate(savedInstanceState);
		// The user's token goes with every request; lng and lat come from shared preferences and
		// are sent with the list request.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");

		// The first load uses shop_page 0, so its reply is handled as a refresh.
		getShopList();
	}

	private void getShopList() {
		// shop_page is sent as the page parameter; the callbacks read it back from the task's
		// params to choose refresh or append handling.
		getNetWorker().shopList(user.getToken(), "3", "0", "", "0", "0", "0",
				"1", "2", "2", "2", "2", "2", "0", getCityName(), lng, lat,
				shop_page, "", "", "");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHOP_LIST:
			progressBar.setVisibility(View.GONE);
			layout_shop.setVisibility(View.VISIBLE);
			break;
		case SHIP_REMOVE:
			// The progress dialog opened for the first removal stays up across the whole queue and
			// closes only once the last reply has emptied cangList.
			if (cangList.size() == 0) {
				cancelProgressDialog();
			}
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
		case SHOP_LIST:
			String page1 = netTask.getParams().get("page");
			// On a failed refresh the adapter is still rebuilt so the list shows the current data.
			// On a failed load-more the counter is rolled back, e.g. page 2 fails, shop_page goes
			// back to 1, and the next load-more asks for page 2 again.
			if ("0".equals(page1)) {
				layout_shop.refreshFailed();

				freshdata();
			} else {
				layout_shop.loadmoreFailed();
				shop_page -= 1;
			}
			break;
		case SHIP_REMOVE:
			showTextDialog("抱歉，删除示爱");
			// Clearing the queue stops the rest of the selected shops from being sent after one
			// removal fails.
			cangList.clear();
			cancelProgressDialog();
			freshdata();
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
		case SHOP_LIST:
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<ShopListInfor> sResult = (HemaPageArrayResult<ShopListInfor>) baseResult;
			ArrayList<ShopListInfor> cashs = sResult.getObjects();
			if ("0".equals(page)) {
				layout_shop.refreshSuccess();
				shops.clear();
				shops.addAll(cashs);
				hm_rrgoApplication application = hm_rrgoApplication
						.getInstance_2();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A first page shorter than the system page size is the only page, e.g. with a
				// page size of 20 and 12 rows returned, load-more is turned off.
				if (cashs.size() < sysPagesize) {
					layout_shop.setLoadmoreable(false);// 不可加载更多
				} else {
					layout_shop.setLoadmoreable(true);
				}
			} else {
				layout_shop.loadmoreSuccess();
				// An empty later page marks the end of the list, so load-more is turned off
				// instead of appending.
				if (cashs.size() > 0) {
					shops.addAll(cashs);
				} else {
					layout_shop.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshdata();
			break;
		case SHIP_REMOVE:
			// shop is the item sent by the last toDelete, and index 0 of cangList is that same
			// entry, so both lists drop the shop that was just removed before the next one is
			// sent.
			shops.remove(shop);
			cangList.remove(0);
			if (cangList.size() > 0) {
				toDelete();
			} else {
				freshdata();
			}
			break;
		default:
			break;
		}
	}

	private void freshdata() {
		// The adapter is only built once the first data callback arrives; the edit button returns
		// early until then.
		if (adapter_shops == null) {
			adapter_shops = new MyvisitShopAdapter(mContext, shops,
					mListView_shop);
			adapter_shops.setEmptyString("抱歉，您尚未收藏任何商家");
			mListView_shop.setAdapter(adapter_shops);
		} else {
			adapter_shops.setShops(shops);
			adapter_shops.setEmptyString("抱歉，您尚未收藏任何商家");
			adapter_shops.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHIP_REMOVE:
			showProgressDialog("正在删除...");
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
		layout_shop = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView_shop = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_bottom = (RelativeLayout) findViewById(R.id.layout);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		text_delete = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("收藏商家");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("编辑");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter_shops == null) {
					return;
				}
				// The current mode is read from the button's own label, which is switched on each
				// tap.
				String bt = ((Button) v).getText().toString();
				if ("编辑".equals(bt)) {
					right.setText("保存");
					layout_bottom.setVisibility(View.VISIBLE);
					adapter_shops.showCheckbox();
				} else {
					right.setText("编辑");
					layout_bottom.setVisibility(View.GONE);
					adapter_shops.hideCheckbox();
				}
			}
		});
		layout_shop.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
				// A refresh always restarts from page 0, whatever pages were loaded before.
				shop_page = 0;
				getShopList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
				shop_page += 1;
				getShopList();
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					adapter_shops.selectAll();
				} else {
					adapter_shops.disSelectAll();
				}
			}
		});
		text_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
	}

	private void delete() {
		if (shops == null || shops.size() == 0) {
			XtomToastUtil.showShortToast(mContext, "您尚未浏览商家，无法删除");
			return;
		}
		// adapter_shops.values holds one selection flag per row, in the same order as shops, so
		// flag i selects shops.get(i) for the queue.
		for (int i = 0; i < adapter_shops.values.size(); i++) {
			if (adapter_shops.values.get(i)) {
				cangList.add(shops.get(i));
			}
		}
		log_i("--------- size() = " + cangList.size());
		// If no row is checked, no request is sent.
		if (cangList.size() > 0) {
			toDelete();
		}

	}

	// Removes the first queued shop; the next one is sent when this succeeds
	private void toDelete() {
		shop = cangList.get(0);
		getNetWorker().shipRemove(user.getToken(), "3", shop.getId());
	}
}
