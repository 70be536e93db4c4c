/*
 * Shows the signed-in user's browsing history in two tabs, goods and shops. Each tab is a paged
 * list with pull-to-refresh and load-more, and has an edit mode for picking entries to delete. The
 * goods page is requested on creation, and the shop list is requested only the first time its tab
 * is opened. The network callbacks branch on the request kind and read back the "page" parameter
 * to tell a refresh (page "0") from a load-more. Selected entries are queued and deleted with one
 * remove request at a time, and each success sends the next. The field flag decides which tab
 * every shared step acts on.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.welvatro.rrg.adapter.MyVisitGoodAdapter;
import com.welvatro.rrg.adapter.MyvisitShopAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyVisitRecordActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;

	private TextView text_good;
	private ImageView image_good;
	private RefreshLoadmoreLayout layout_good;
	private XtomListView mListView_good;
	/**
	 * Zero-based page index sent with each goods request; 0 means a refresh.
	 */
	private int good_page = 0;
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	// 要删除的数据商品
	private ArrayList<GoodsListInfor> cangGoodsList = new ArrayList<GoodsListInfor>();
	private MyVisitGoodAdapter adapter_goods;

	private TextView text_shop;
	private ImageView image_shop;
	private RefreshLoadmoreLayout layout_shop;
	private XtomListView mListView_shop;
	private int shop_page = 0;
	private ArrayList<ShopListInfor> shops = new ArrayList<ShopListInfor>();
	// 要删除的数据商店
	private ArrayList<ShopListInfor> cangShopList = new ArrayList<ShopListInfor>();
	private MyvisitShopAdapter adapter_shops;

	private ProgressBar progressBar;
	// 底部
	private RelativeLayout layout_bottom;
	private CheckBox checkBox;
	private TextView text_delete;

	private User user;
	private String lng;
	private String lat;
	/**
	 * Note that freshdata uses 0/1 for the same two tabs, so callers map 1→0 and 2→1.
	 */
	private int flag = 1;// 商品是1 商家 是2
	/**
	 * Goods entry whose remove request is in flight, kept so the success callback knows which
	 * entry to drop.
	 */
	private GoodsListInfor good;
	private ShopListInfor shop;
	/**
	 * Set false on the first shop-tab click, so later clicks keep the loaded shops instead of
	 * fetching again.
	 */
	private boolean isFirst = true;// 判断是否是第一次点击商家

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_myvisitrecord);
		super.onCreate(savedInstanceState);
		// The token from this user is sent with every list and remove request.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// Only goods are fetched here; the progress bar stays until the first goods response
		// arrives.
		getGoodList();
	}

	// 获取商品列表
	private void getGoodList() {
		// The page index is the only argument that changes between calls, so refresh and load-more
		// differ only in good_page.
		getNetWorker().goodsList(user.getToken(), "8", "0", "", "0", "0", "2", "2",
				"2", "2", "0", getCityName(), "1", lng, lat, "0", "2", good_page,
				"", "", "", "");
	}

	// 获取商家列表
	private void getShopList() {
		getNetWorker().shopList(user.getToken(), "8", "0", "", "0", "0", "0", "1",
				"2", "2", "2", "2", "2", "0", getCityName(), lng, lat, shop_page,
				"", "", "");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Called after every request ends, whether it succeeded or failed.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// 请求结束，隐藏Progressbar
			if (flag == 1) {
				progressBar.setVisibility(View.GONE);
				layout_good.setVisibility(View.VISIBLE);
				layout_shop.setVisibility(View.GONE);
			}
			break;
		case SHOP_LIST:
			// 请求结束，隐藏Progressbar
			if (flag == 2) {
				progressBar.setVisibility(View.GONE);
				layout_good.setVisibility(View.GONE);
				layout_shop.setVisibility(View.VISIBLE);
			}
			break;
		case REMOVE:
			// Deletes go out one at a time, so the dialog is dismissed only once the queue is
			// empty; while items remain, the next request keeps it open.
			if (flag == 1) {
				if (cangGoodsList.size() == 0) {
					cancelProgressDialog();
				}
			} else if (flag == 2) {
				if (cangShopList.size() == 0) {
					cancelProgressDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SHOP_LIST:
			// Page "0" marks a refresh; any other value is a load-more.
			String page1 = netTask.getParams().get("page");
			if ("0".equals(page1)) {
				layout_shop.refreshFailed();
				freshdata(1);
			} else {
				layout_shop.loadmoreFailed();
				// Undoes the increment made in onStartLoadmore. For example, at shop_page 2, a
				// load-more raises it to 3, and a failure brings it back to 2 so a retry asks for
				// page 3 again.
				shop_page--;
			}
			break;
		case GOODS_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout_good.refreshFailed();
				// Still binds the adapter, so a failed first load leaves a list showing its empty
				// message.
				freshdata(0);
			} else {
				layout_good.loadmoreFailed();
				good_page--;
			}
			break;
		case REMOVE:
			clearRemoveQueue();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		super.callBackForServerFailed(netTask, baseResult);
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// Any server error during a delete abandons the rest of the queue.
		if (information == BaseHttpInformation.REMOVE) {
			clearRemoveQueue();
		}
	}

	/**
	 * Drops pending deletes for both tabs and closes the dialog. It then redraws the active tab so
	 * entries deleted before the failure disappear from view.
	 */
	private void clearRemoveQueue() {
		cangGoodsList.clear();
		cangShopList.clear();
		cancelProgressDialog();
		freshdata(flag == 1 ? 0 : 1);
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SHOP_LIST: {
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<ShopListInfor> sResult = (HemaPageArrayResult<ShopListInfor>) baseResult;
			ArrayList<ShopListInfor> shopInfors = sResult.getObjects();
			if ("0".equals(page)) {
				layout_shop.refreshSuccess();
				shops.clear();
				shops.addAll(shopInfors);
				hm_rrgoApplication application = hm_rrgoApplication
						.getInstance_2();
				// The system page size decides whether more pages may exist. With a size of 10, a
				// first page of 7 turns load-more off, while 10 leaves it on.
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// 加载全部完成
				if (shopInfors.size() < sysPagesize) {
					layout_shop.setLoadmoreable(false);
				} else {
					layout_shop.setLoadmoreable(true);
				}
			} else {
				layout_shop.loadmoreSuccess();
				// An empty later page is the only signal that the end was reached, since the size
				// check runs only on refresh.
				if (shopInfors.size() > 0) {
					shops.addAll(shopInfors);
				} else {
					layout_shop.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Rebinds the shop list whether it was a refresh or a load-more.
			freshdata(1);
			break;
		}
		case GOODS_LIST: {
			String page1 = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> goodInfors = gResult.getObjects();
			if ("0".equals(page1)) {
				layout_good.refreshSuccess();
				goods.clear();
				goods.addAll(goodInfors);
				hm_rrgoApplication application = hm_rrgoApplication
						.getInstance_2();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// 加载全部完成
				if (goodInfors.size() < sysPagesize) {
					layout_good.setLoadmoreable(false);
				} else {
					layout_good.setLoadmoreable(true);
				}
			} else {
				layout_good.loadmoreSuccess();
				if (goodInfors.size() > 0) {
					goods.addAll(goodInfors);
				} else {
					layout_good.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshdata(0);
			break;
		}
		case REMOVE:
			if (flag == 1) {
				// The confirmed item is removed from the visible list, the queue and the adapter's
				// buttons, so the queue head moves on. For example, with three items selected,
				// three requests run in turn and the list is redrawn once after the last.
				goods.remove(good);
				cangGoodsList.remove(good);
				adapter_goods.buttons.remove(good);
				if (cangGoodsList.size() == 0) {
					freshdata(0);
				} else {
					toDelete(1);
				}
			} else if (flag == 2) {
				shops.remove(shop);
				cangShopList.remove(shop);
				adapter_shops.buttons.remove(shop);
				if (cangShopList.size() == 0) {
					freshdata(1);
				} else {
					toDelete(2);
				}
			}
			break;
		default:
			break;
		}
	}

	// type 为0.表示商品 为1 表示商家
	private void freshdata(int type) {
		if (type == 0) {
			if (adapter_goods == null) {
				adapter_goods = new MyVisitGoodAdapter(mContext, goods,
						mListView_good);
				adapter_goods.setEmptyString("抱歉，您尚未浏览任何商品");
				mListView_good.setAdapter(adapter_goods);
			} else {
				adapter_goods.setGoods(goods);
				adapter_goods.setEmptyString("抱歉，您尚未浏览任何商品");
				adapter_goods.notifyDataSetChanged();
			}
		} else if (type == 1) {
			if (adapter_shops == null) {
				adapter_shops = new MyvisitShopAdapter(mContext, shops,
						mListView_shop);
				adapter_shops.setEmptyString("抱歉，您尚未浏览任何商家");
				mListView_shop.setAdapter(adapter_shops);
			} else {
				adapter_shops.setShops(shops);
				adapter_shops.setEmptyString("抱歉，您尚未浏览任何商家");
				adapter_shops.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REMOVE:
			// Shown before each remove request and closed in callAfterDataBack once the queue is
			// empty, or in clearRemoveQueue on failure.
			showProgressDialog("请稍候....");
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

		text_good = (TextView) findViewById(R.id.textview_0);
		image_good = (ImageView) findViewById(R.id.imageview_0);
		layout_good = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView_good = (XtomListView) findViewById(R.id.listview);

		text_shop = (TextView) findViewById(R.id.textview_1);
		image_shop = (ImageView) findViewById(R.id.imageview_1);
		layout_shop = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout1);
		mListView_shop = (XtomListView) findViewById(R.id.listview1);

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
		title.setText("浏览记录");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyVisitRecordActivity.this.finish();
			}
		});
		right.setText("编辑");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit mode needs the active tab's adapter, so nothing happens until that tab has
				// received data.
				if ((flag == 1 && adapter_goods == null)
						|| (flag != 1 && adapter_shops == null)) {
					return;
				}
				String bt = ((Button) v).getText().toString();
				// The button text carries the mode, switching between the edit and save labels.
				if ("编辑".equals(bt)) {
					right.setText("保存");
					layout_bottom.setVisibility(View.VISIBLE);
					if (flag == 1) {
						adapter_goods.showCheckbox();
					} else {
						adapter_shops.showCheckbox();
					}
				} else {
					right.setText("编辑");
					layout_bottom.setVisibility(View.GONE);
					if (flag == 1) {
						adapter_goods.hideCheckbox();
					} else {
						adapter_shops.hideCheckbox();
					}
				}
			}
		});

		text_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switching tabs leaves edit mode: the button label is reset, the bottom bar is
				// hidden, and the other tab's checkboxes are hidden.
				flag = 1;
				text_good.setTextColor(mContext.getResources().getColor(
						R.color.text_yellow));
				image_good.setVisibility(View.VISIBLE);
				layout_good.setVisibility(View.VISIBLE);
				text_shop.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				image_shop.setVisibility(View.INVISIBLE);
				layout_shop.setVisibility(View.GONE);
				right.setText("编辑");
				layout_bottom.setVisibility(View.GONE);
				if (adapter_shops != null) {
					adapter_shops.hideCheckbox();
				}
			}
		});

		text_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = 2;
				text_good.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				image_good.setVisibility(View.INVISIBLE);
				layout_good.setVisibility(View.GONE);
				text_shop.setTextColor(mContext.getResources().getColor(
						R.color.text_yellow));
				image_shop.setVisibility(View.VISIBLE);
				layout_shop.setVisibility(View.VISIBLE);
				// Only this first switch shows the progress bar, which callAfterDataBack hides
				// when the SHOP_LIST response comes back while flag is 2.
				if (isFirst) {
					isFirst = false;
					progressBar.setVisibility(View.VISIBLE);
					getShopList();
				}
				right.setText("编辑");
				layout_bottom.setVisibility(View.GONE);
				if (adapter_goods != null) {
					adapter_goods.hideCheckbox();
				}
			}
		});

		layout_good.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
				// Resetting to 0 makes the success callback replace the list instead of appending.
				good_page = 0;
				getGoodList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
				// The page counter is raised before the request is sent, and it is lowered again if
				// the load-more fails.
				good_page++;
				getGoodList();
			}
		});

		layout_shop.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
				shop_page = 0;
				getShopList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
				// As with goods, the failure callback lowers shop_page again if this load-more
				// fails.
				shop_page++;
				getShopList();
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Applies to whichever tab is active; edit mode can only be entered once that
				// tab's adapter exists.
				if (isChecked) {
					if (flag == 1) {
						adapter_goods.selectAll();
					} else {
						adapter_shops.selectAll();
					}
				} else {
					if (flag == 1) {
						adapter_goods.disSelectAll();
					} else {
						adapter_shops.disSelectAll();
					}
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

	// 删除操作
	private void delete() {
		if (flag == 1) {
			if (goods == null || goods.size() == 0) {
				XtomToastUtil.showShortToast(mContext, "您尚未浏览商品，无法删除");
			} else {
				// The adapter's values hold one selected flag per row, so index i matches
				// goods.get(i); the lists must stay in step.
				for (int i = 0; i < adapter_goods.values.size(); i++) {
					if (adapter_goods.values.get(i)) {
						cangGoodsList.add(goods.get(i));
					}
				}
				// An empty queue here means no row was checked, so no request is sent.
				if (cangGoodsList.size() == 0) {
					XtomToastUtil.showShortToast(mContext, "请至少选择一件商品");
				} else {
					toDelete(1);
				}
			}
		} else if (flag == 2) {
			if (shops == null || shops.size() == 0) {
				XtomToastUtil.showShortToast(mContext, "您尚未浏览商家，无法删除");
			} else {
				for (int i = 0; i < adapter_shops.values.size(); i++) {
					if (adapter_shops.values.get(i)) {
						cangShopList.add(shops.get(i));
					}
				}
				if (cangShopList.size() == 0) {
					XtomToastUtil.showShortToast(mContext, "请至少选择一个商家");
				} else {
					toDelete(2);
				}
			}
		}
	}

	private void toDelete(int type) {
		if (type == 1) {
			// Always takes the queue head; the REMOVE success callback removes it and calls back
			// here for the next one.
			good = cangGoodsList.get(0);
			// The second argument tells the server the kind of entry: "1" for goods, "2" for
			// shops.
			getNetWorker().remove(user.getToken(), "1", good.getId());
		} else {
			shop = cangShopList.get(0);
			getNetWorker().remove(user.getToken(), "2", shop.getId());
		}
	}

}
