/*
 * Shows one shop's goods as a paged pull-to-refresh list, which the user can narrow with a
 * two-level category menu opened from the title. onCreate reads the user token and stored
 * coordinates, then asks for page 0. The framework callbacks route each reply by its request type:
 * GOODS_LIST replies replace or extend the shared goods list, and TYPE_LIST replies fill the popup
 * menu. The fields page and type_id are the shared state: refresh, load-more and both menu
 * listeners change them and then call getGoodsList, which sends them along with shop_id.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.welvatro.rrg.adapter.GoodsTwoListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.MapTypePopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 全部分类
 * 
 */
public class AllKindByShopActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private GoodsTwoListAdapter adapter;

	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	private int page = 0;
	private String token = "";// 可选
	private User user;
	private String type_id = "0";// 可选
	private String lng;
	private String lat;

	private MapTypePopupMenu typePopMenu; // 筛选
	private ArrayList<TypeInfor> typeItems = new ArrayList<TypeInfor>(); // 分类数据
	private ArrayList<TypeInfor> typeItems_2 = new ArrayList<TypeInfor>();
	private String shop_id;
	private TypeInfor typeInfor;
	private int current_type2_sel = 0;
	private String sel;
	private String selcircle;
	private boolean gettingcircle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_allkindbyshop);
		super.onCreate(savedInstanceState);
		// token stays empty when no user is logged in, and it is sent that way.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		if (user != null) {
			token = user.getToken();
		}
		getGoodsList();
	}

	private void getGoodsList() {
		// Each call sends the current type_id, shop_id and page, plus the stored coordinates and
		// city name; the other literal arguments are the same on every call.
		getNetWorker().goodsList(token, "6", "2", "", "0", type_id, "2", "2",
				"2", "2", "0", getCityName(), "1", lng, lat, shop_id, "2",
				page, "", "", "", "");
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
	protected void callAfterDataBack(HemaNetTask netTask) {

		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();

		switch (information) {

		case GOODS_LIST:
			// Once a goods request has returned, the spinner is hidden and the list is shown.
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

		case GOODS_LIST:
			// The page is read from the request's own params, not the field, so each reply is
			// handled by the page it asked for; this local hides the field.
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<GoodsListInfor> pResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> pays = pResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(pays);

				hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();

				// With a system page size of 10, a first page of 7 items turns load-more off,
				// while 10 items leaves it on.
				if (pays.size() < sysPagesize) {
					layout.setLoadmoreable(false);// 取消加载更多
				} else {
					layout.setLoadmoreable(true);
				}

			} else {
				layout.loadmoreSuccess();
				// An empty later page means the end was reached, so load-more is switched off and
				// a toast is shown.
				if (pays.size() > 0) {
					goods.addAll(pays);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;

		case TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			final ArrayList<TypeInfor> tps = tResult.getObjects();
			String parentid = netTask.getParams().get("parentid");

			// A request sent with parentid "0" returns the top-level list; any other parentid
			// returns the children of that category.
			if ("0".equals(parentid)) {
				typeItems = new ArrayList<TypeInfor>();
				// Prepends an entry with id "30000" so position 0 in the first column always
				// stands for all categories, which the first-level listener treats as no filter.
				typeItems.add(0, new TypeInfor("30000", "全部分类"));
				typeItems.addAll(tps);
				// The menu is shown and then its first column is reset to typeItems at index 0,
				// because showTypePopMenu builds from typeItems_2, which savetypes fills only on
				// the next line.
				showTypePopMenu(title);
				typePopMenu.setitems(typeItems, 0);

				savetypes();// 保存分类
			} else {
				final String areaid = parentid;
				final ArrayList<TypeInfor> circles = new ArrayList<TypeInfor>();

				final ArrayList<TypeInfor> tps1 = tResult.getObjects();
				// The leading entry carries the chosen parent's id, so picking it filters by the
				// whole parent category.
				circles.add(0, new TypeInfor(typeInfor.getId(), "全部分类"));
				if (tps1 != null && tps1.size() > 0) {
					for (TypeInfor t : tps1) {
						TypeInfor c = new TypeInfor(t.getId(), t.getName());
						circles.add(c);
					}
				}

				// Children are cached in the application under the parent id, where
				// showTypePopMenu later looks them up.
				hm_rrgoApplication.getInstance_2().addtypes(areaid, circles);

				typePopMenu.setitems2(circles, false);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Copies typeItems into typeItems_2, which the menu and the second-level listener read, and
	 * stores a separate copy in the application; copies are new objects, not shared references.
	 */
	private void savetypes() {
		if (typeItems != null) {
			ArrayList<TypeInfor> dislis = new ArrayList<TypeInfor>();
			typeItems_2.clear();
			for (TypeInfor dis : typeItems) {
				typeItems_2.add(new TypeInfor(dis.getId(), dis.getName()));
				dislis.add(new TypeInfor(dis.getId(), dis.getName()));
			}
			hm_rrgoApplication.getInstance_2().addtypes(dislis);
		}
	}

	/**
	 * The adapter is built once over the goods list itself, so later calls only need to notify,
	 * because the callbacks change that same list in place.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new GoodsTwoListAdapter(mContext, goods);
			adapter.setEmptyString("抱歉，获取数据失败");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，获取数据失败");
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
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// Undoes the page++ from load-more, so the next attempt asks for the same page;
				// for example, if page 2 fails, the field returns to 1 and the next swipe requests
				// 2 again.
				this.page--;
			}
			break;

		case TYPE_LIST:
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

		case GOODS_LIST:
			// Same recovery as for a server error: a failed refresh redraws the current list, and
			// a failed load-more rolls the page back.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				this.page--;
			}
			break;

		case TYPE_LIST:
			showTextDialog("获取类型失败");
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
		Intent intent = mIntent;

		// shop_id is null if the launching intent has no "id" extra.
		shop_id = intent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("全部分类");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		layout.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
				// Resetting to 0 makes the success branch clear the list rather than append to it.
				page = 0;
				getGoodsList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
				page++;
				getGoodsList();
			}
		});

		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first tap fetches the top-level types, using the current type_id as parent,
				// and the menu opens when that reply arrives; later taps reuse the loaded list.
				if (typeItems == null || typeItems.size() == 0) {
					getNetWorker().typeList("3", type_id, shop_id);
				} else {
					showTypePopMenu(v);
				}
			}
		});

	}

	/**
	 * 显示筛选菜单
	 */
	private void showTypePopMenu(View view) {

		final ArrayList<TypeInfor> areas_str = new ArrayList<TypeInfor>();
		int sel_index = 0;
		boolean found = false;
		for (TypeInfor str : typeItems_2) {

			if (str.getName().equals("全部分类")) {
				areas_str.add(new TypeInfor(str.getId(), str.getName()));
			} else {
				areas_str.add(new TypeInfor(str.getId(), str.getName()));
			}
		}
		// The title tag holds the last chosen TypeInfor, and its name is matched against the menu
		// entries to preselect a row; for example, a tag named like the third entry gives
		// sel_index 2, and no tag or no match leaves 0.
		TypeInfor disselstr = (TypeInfor) title.getTag();
		String dis_name, dis_id;
		dis_name = "";
		dis_id = "";
		if (disselstr != null) {
			dis_name = disselstr.getName();
			dis_id = disselstr.getId();
			int i = 0;
			for (TypeInfor str : areas_str) {
				if (dis_name.equals(str.getName())) {
					found = true;
					break;
				}
				i++;
			}
			if (found) {
				sel_index = i;
			}
		}

		ArrayList<TypeInfor> selcircles = null;
		// The second column is filled from the application cache only for a non-zero selection
		// with a non-empty id; index 0 clears it.
		if (sel_index != 0) {
			if (!isNull(dis_id)) {
				selcircles = hm_rrgoApplication.getInstance_2().getcircles(
						dis_id);
			}
		}

		if (typePopMenu == null) {
			typePopMenu = new MapTypePopupMenu(mContext, areas_str, sel_index);
		} else {
			typePopMenu.setitems(areas_str, sel_index);
		}
		if (sel_index == 0) {
			typePopMenu.setitems2(null, true);
		} else {
			typePopMenu.setitems2(selcircles, false);
		}
		typePopMenu.setlistviewclick(quyuclicklistener1);
		typePopMenu.setlistviewclick2(shangqclicklistener1);
		typePopMenu.showAsDropDown(view);
	}

	// 一级分类的点击监听
	private OnItemClickListener quyuclicklistener1 = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks are ignored while gettingcircle is true.
			if (!gettingcircle) {
				typePopMenu.setitems_sel(position);
				current_type2_sel = position;
				// Position 0 drops the filter: type_id goes back to "0", the title tag is cleared
				// and page 0 is reloaded.
				if (position == 0) {
					selcircle = null;
					typePopMenu.setitems2(null, true);
					typePopMenu.dimiss();
					title.setText("全部分类");
					title.setTag(null);
					type_id = "0";
					page = 0;
					getGoodsList();
				} else {
					// Menu positions match typeItems because the first column was set from it; the
					// goods list is not reloaded here, only the children are requested, and the
					// reload waits for a second-level pick.
					TypeInfor areastr = typeItems.get(position);
					typeInfor = areastr;
					String areaid = areastr.getId();
					sel = areastr.getName();
					type_id = areaid;
					getNetWorker().typeList("3", areaid, shop_id);
				}
			}

		}
	};

	// 二级分类的点击监听
	private OnItemClickListener shangqclicklistener1 = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's TypeInfor is read from its R.id.TAG tag; a row without one resets the
			// filter to "0".
			TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				type_id = c.getId();
			} else {
				selcircle = null;
				type_id = "0";
			}
			if (isNull(selcircle)) {
				// With no named child, the title falls back to the parent's name; for a non-zero
				// first-level position, that typeItems_2 entry also becomes the filter.
				if (current_type2_sel == 0) {
					title.setText(sel);
					title.setTag("全部分类");
				} else {
					TypeInfor disstr = typeItems_2.get(current_type2_sel);
					String disname = disstr.getName();
					title.setText(disname);
					title.setTag(disstr);
					selcircle = disname;
					type_id = disstr.getId();
				}
			} else {
				// Position 0 is the leading entry carrying the parent's id, so the title shows the
				// parent name held in sel.
				if (position == 0) {
					title.setText(sel);
				} else {
					title.setText(selcircle);
				}
				title.setTag(c);
				type_id = c.getId();
			}

			typePopMenu.dimiss();
			// Any second-level pick closes the menu and reloads from page 0 with the new type_id.
			page = 0;
			getGoodsList();

		}
	};

}
