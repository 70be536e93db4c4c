/*
 * Mall tab with two lists, shops and shop goods, where flag chooses the visible one. Both lists
 * share one category filter (type_id) and one sort order (orderby). Each list has its own page
 * counter, refresh layout, data list and lazily built adapter, and the shared callbacks route each
 * reply by its request kind. The category reply builds the first column of a two-level popup, with
 * "全部分类" at index 0 followed by the top-level types. children(sel) builds the second column.
 * Picking a category, a sort order or a tab updates state and calls reload, which restarts only
 * the visible list from page 0.
 */
package com.welvatro.rrg.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseFragment;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.SearchActivity;
import com.welvatro.rrg.adapter.GoodListAdapter;
import com.welvatro.rrg.adapter.ShopListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.PopItem;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.TypeAllInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.MapTypePopupMenu;
import com.welvatro.rrg.view.OrderbyPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 微商城：微店分类（两级）、排序，微店列表和微店商品列表
 */
public class ShopFragment extends BaseFragment {
	private LinearLayout title_shop, title_good;
	private ImageView image_shop, image_good;
	private ImageButton right;
	private LinearLayout layout_type, layout_orderby;
	private TextView text_type, text_orderby;
	private ProgressBar progressBar;
	// 微店
	private RefreshLoadmoreLayout layout_shop;
	private XtomListView mListView_shop;
	// 商品
	private RefreshLoadmoreLayout layout_good;
	private XtomListView mListView_good;

	private int flag = 1;// 1 微店，2 商品
	/**
	 * "0" means no category filter. It matches the id of the "全部分类" entry placed first in
	 * typeItems.
	 */
	private String type_id = "0";
	/**
	 * The default matches "人气最高", the item pre-checked in the sort menu.
	 */
	private String orderby = "5";
	private int shop_page = 0;
	private int good_page = 0;
	private String lng;
	private String lat;

	/**
	 * Raw category tree from the type reply. It stays null until that reply arrives.
	 */
	private ArrayList<TypeAllInfor> typeAlls;
	private ArrayList<TypeInfor> typeItems;
	private MapTypePopupMenu typePopMenu;
	/**
	 * Selected index in the first column. 0 is "全部分类", and any i ≥ 1 maps to typeAlls.get(i - 1).
	 */
	private int type_sel = 0;
	private OrderbyPopupMenu orderbyPopMenu;
	private ArrayList<PopItem> orderbyItems;

	private ArrayList<ShopListInfor> shops = new ArrayList<ShopListInfor>();
	private ShopListAdapter adapter_shop;
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	private GoodListAdapter adapter_good;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_shop);
		super.onCreate(savedInstanceState);
		lng = XtomSharedPreferencesUtil.get(getActivity(), "lng");
		lat = XtomSharedPreferencesUtil.get(getActivity(), "lat");
		// Categories are requested up front so the type popup can open at once. If they have not
		// arrived yet, the type button requests them again instead of showing the menu.
		getNetWorker().typeAllList();
		getShopList();
	}

	private String getToken() {
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		return user == null ? "" : user.getToken();
	}

	/** 微店（shop_role 2） */
	private void getShopList() {
		getNetWorker().shopList(getToken(), "1", "0", "", "0", "0", type_id,
				orderby, "2", "2", "2", "2", "2", "2", "", lng, lat, shop_page,
				"", "", "0");
	}

	/** 微店的商品（keyid 2） */
	private void getGoodList() {
		getNetWorker().goodsList(getToken(), "1", "2", "", "0", type_id, "2",
				"2", "2", "2", "", "", orderby, lng, lat, "0", "2", good_page,
				"", "", "0", "0");
	}

	/**
	 * Only the visible list is reset and reloaded. The hidden one keeps its old results until its
	 * tab is selected, which calls reload again.
	 */
	private void reload() {
		progressBar.setVisibility(View.VISIBLE);
		if (flag == 1) {
			shop_page = 0;
			getShopList();
		} else {
			good_page = 0;
			getGoodList();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHOP_LIST:
		case GOODS_LIST:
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
		// The page is taken from the request's own parameters, so replace or append follows the
		// request that produced this reply.
		String page = netTask.getParams().get("page");
		int sysPagesize = hm_rrgoApplication.getInstance_2().getSysInitInfo()
				.getSys_pagesize();
		switch (information) {
		case TYPE_ALL_LIST:
			typeAlls = ((HemaPageArrayResult<TypeAllInfor>) baseResult)
					.getObjects();
			// Rebuilt from scratch on each category reply. Entry i ≥ 1 corresponds to typeAlls
			// entry i - 1, which children and type_sel depend on.
			typeItems = new ArrayList<TypeInfor>();
			typeItems.add(new TypeInfor("0", "全部分类"));
			for (TypeAllInfor t : typeAlls)
				typeItems.add(new TypeInfor(t.getId(), t.getName()));
			break;
		case SHOP_LIST:
			ArrayList<ShopListInfor> sInfors = ((HemaPageArrayResult<ShopListInfor>) baseResult)
					.getObjects();
			// 第0页替换，其余追加；不满一页时不再加载更多
			if ("0".equals(page)) {
				layout_shop.refreshSuccess();
				shops.clear();
				shops.addAll(sInfors);
				// Load more stays on only for a full page. For example, with a sys_pagesize of 20,
				// 20 shops keep it enabled and 7 shops disable it.
				layout_shop.setLoadmoreable(sInfors.size() >= sysPagesize);
			} else {
				layout_shop.loadmoreSuccess();
				if (sInfors.size() > 0) {
					shops.addAll(sInfors);
				} else {
					layout_shop.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshdata(1);
			break;
		case GOODS_LIST:
			ArrayList<GoodsListInfor> gInfors = ((HemaPageArrayResult<GoodsListInfor>) baseResult)
					.getObjects();
			// Same replace-or-append and full-page rule as the shop branch, applied to the goods
			// list and layout.
			if ("0".equals(page)) {
				layout_good.refreshSuccess();
				goods.clear();
				goods.addAll(gInfors);
				layout_good.setLoadmoreable(gInfors.size() >= sysPagesize);
			} else {
				layout_good.loadmoreSuccess();
				if (gInfors.size() > 0) {
					goods.addAll(gInfors);
				} else {
					layout_good.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshdata(2);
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
		// A request for page "0" is a refresh and has nothing to roll back. Any other page is a
		// load more whose counter is stepped back so it can be retried.
		boolean first = "0".equals(netTask.getParams().get("page"));
		switch (information) {
		case SHOP_LIST:
			if (first)
				layout_shop.refreshFailed();
			else {
				layout_shop.loadmoreFailed();
				shop_page--;
			}
			freshdata(1);
			break;
		case GOODS_LIST:
			if (first)
				layout_good.refreshFailed();
			else {
				layout_good.loadmoreFailed();
				good_page--;
			}
			freshdata(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 1 selects the shop list and adapter, and any other value selects the goods list and adapter.
	 * Each adapter is built on the first reply for its list and wraps the same list that the
	 * callbacks mutate.
	 */
	private void freshdata(int type) {
		if (type == 1) {
			if (adapter_shop == null) {
				adapter_shop = new ShopListAdapter(getActivity(), shops,
						mListView_shop);
				adapter_shop.setEmptyString("抱歉，暂时没有微店");
				mListView_shop.setAdapter(adapter_shop);
			} else {
				adapter_shop.notifyDataSetChanged();
			}
		} else {
			if (adapter_good == null) {
				adapter_good = new GoodListAdapter(getActivity(), goods,
						mListView_good);
				adapter_good.setEmptyString("抱歉，暂时没有商品");
				mListView_good.setAdapter(adapter_good);
			} else {
				adapter_good.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void findView() {
		title_shop = (LinearLayout) findViewById(R.id.title_text);
		image_shop = (ImageView) findViewById(R.id.imageview);
		title_good = (LinearLayout) findViewById(R.id.title_text1);
		image_good = (ImageView) findViewById(R.id.imageview_0);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		layout_type = (LinearLayout) findViewById(R.id.fenlei_lay);
		text_type = (TextView) findViewById(R.id.fenleitxt);
		layout_orderby = (LinearLayout) findViewById(R.id.price_lay);
		text_orderby = (TextView) findViewById(R.id.pricetxt);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_shop = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView_shop = (XtomListView) findViewById(R.id.listview);
		layout_good = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout1);
		mListView_good = (XtomListView) findViewById(R.id.listview1);
	}

	@Override
	protected void setListener() {
		title_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				image_shop.setVisibility(View.VISIBLE);
				image_good.setVisibility(View.INVISIBLE);
				layout_shop.setVisibility(View.VISIBLE);
				layout_good.setVisibility(View.GONE);
				reload();
			}
		});
		title_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				image_shop.setVisibility(View.INVISIBLE);
				image_good.setVisibility(View.VISIBLE);
				layout_shop.setVisibility(View.GONE);
				layout_good.setVisibility(View.VISIBLE);
				reload();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		layout_shop.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				shop_page = 0;
				getShopList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				shop_page++;
				getShopList();
			}
		});
		layout_good.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				good_page = 0;
				getGoodList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				good_page++;
				getGoodList();
			}
		});
		layout_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On this path the menu is not shown on this tap. The user has to tap again after
				// the categories arrive.
				if (typeItems == null)
					getNetWorker().typeAllList();
				else
					showTypePopMenu(v);
			}
		});
		layout_orderby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrderbyPopMenu(v);
			}
		});
	}

	private void showTypePopMenu(View v) {
		// The title turns red while the menu is open. OnDismissListener restores the normal
		// colour.
		text_type.setTextColor(getResources().getColor(R.color.hong));
		// The popup is built once with the typeItems that exist at that moment. Later taps reuse
		// it.
		if (typePopMenu == null) {
			typePopMenu = new MapTypePopupMenu(getActivity(), typeItems, type_sel);
			typePopMenu.setlistviewclick(typeClickListener);
			typePopMenu.setlistviewclick2(childClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(text_type));
		}
		// The second column is rebuilt from the current selection each time the menu opens. The
		// flag is true only when the first column is on "全部分类".
		typePopMenu.setitems2(children(type_sel), type_sel == 0);
		typePopMenu.showAsDropDown(v);
	}

	/**
	 * 第一列第sel项的子分类，首项"全部"即该分类本身；第0项（全部分类）没有子分类
	 */
	private ArrayList<TypeInfor> children(int sel) {
		if (sel == 0)
			return null;
		// For example, sel 3 reads typeAlls.get(2) and returns its "全部…" row, carrying the parent
		// id, followed by its children, if any.
		TypeAllInfor parent = typeAlls.get(sel - 1);
		ArrayList<TypeInfor> list = new ArrayList<TypeInfor>();
		list.add(new TypeInfor(parent.getId(), "全部" + parent.getName()));
		if (parent.getChildren() != null)
			list.addAll(parent.getChildren());
		return list;
	}

	private AdapterView.OnItemClickListener typeClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 applies "no filter" at once and closes the menu. Any other position only
			// fills the second column, and the filter changes when a child is picked.
			type_sel = position;
			typePopMenu.setitems_sel(position);
			if (position == 0) {
				typePopMenu.dimiss();
				type_id = "0";
				text_type.setText("全部分类");
				reload();
			} else {
				typePopMenu.setitems2(children(position), false);
			}
		}
	};

	private AdapterView.OnItemClickListener childClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen TypeInfor is taken from the row's tag under R.id.TAG, not from the
			// position. Its id becomes the filter, so the leading "全部…" row filters by the parent
			// category's id.
			TypeInfor type = (TypeInfor) view.getTag(R.id.TAG);
			typePopMenu.dimiss();
			type_id = type.getId();
			text_type.setText(type.getName());
			reload();
		}
	};

	private void showOrderbyPopMenu(View v) {
		// The menu and its items are created on the first tap only, so the checked item survives
		// between openings.
		if (orderbyPopMenu == null) {
			orderbyPopMenu = new OrderbyPopupMenu(getActivity());
			orderbyItems = new ArrayList<PopItem>();
			orderbyItems.add(new PopItem("人气最高", "5", true));
			orderbyItems.add(new PopItem("评价最好", "2", false));
			orderbyItems.add(new PopItem("离我最近", "3", false));
			orderbyItems.add(new PopItem("价格最低", "8", false));
			orderbyItems.add(new PopItem("价格最高", "9", false));
			orderbyPopMenu.setitems(orderbyItems);
			orderbyPopMenu.setlistviewclick(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PopItem item = (PopItem) parent.getItemAtPosition(position);
					// All items are cleared before the chosen one is marked, which keeps exactly
					// one item checked.
					for (PopItem it : orderbyItems)
						it.checked = false;
					item.checked = true;
					// The item's id becomes the orderby sent with both list requests. reload then
					// refetches only the visible list.
					orderby = item.getId();
					text_orderby.setText(item.name);
					orderbyPopMenu.dimiss();
					reload();
				}
			});
			orderbyPopMenu.setondismisslisener(new OnDismissListener(text_orderby));
		}
		text_orderby.setTextColor(getResources().getColor(R.color.hong));
		orderbyPopMenu.showAsDropDown(v);
	}

	/** 弹出菜单消失时恢复标题颜色 */
	private class OnDismissListener implements PopupWindow.OnDismissListener {
		private TextView text;

		OnDismissListener(TextView text) {
			this.text = text;
		}

		@Override
		public void onDismiss() {
			// One instance is created per title text, each undoing the red colour set when its
			// menu was shown.
			text.setTextColor(getResources().getColor(R.color.type_normal));
		}
	}
}
