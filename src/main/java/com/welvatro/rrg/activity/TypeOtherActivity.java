/*
 * Shows, for one category passed in the intent, either a paged shop list or a paged group-deal
 * list, filtered by district or business area, sub-category, sort order and extra popup filters.
 * onCreate reads the login token and stored coordinates, seeds type_id from the intent category
 * and requests the first shop page. The four network callbacks switch on the request kind. List
 * pages go into shops or goods and freshdata rebinds the adapters. District, area and type
 * responses fill the popup menus and are cached in the application object. The filter fields are
 * shared state read by getShopList and getGoodList, and flag decides which list a filter change
 * reloads.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.welvatro.rrg.adapter.GoodListAdapter;
import com.welvatro.rrg.adapter.ShopListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.DistrictInfor;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.PopItem;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.DistrictPopupMenu;
import com.welvatro.rrg.view.MapTypePopupMenu;
import com.welvatro.rrg.view.OrderbyPopupMenu;
import com.welvatro.rrg.view.RangeSeekBar;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 其他分类
 */
public class TypeOtherActivity extends BaseActivity {
	/**
	 * left finishes the screen and right opens the search screen; title_shop and title_good switch
	 * tabs, and image_shop and image_good mark the active tab.
	 */
	private ImageButton left, right;
	private LinearLayout title_shop, title_good;
	private ImageView image_shop;
	private ImageView image_good;

	// 搜索条件
	private LinearLayout layout_district, layout_type, layout_orderby;
	/**
	 * Each text shows the current choice of its filter bar and turns highlighted with an up arrow
	 * while its popup is open.
	 */
	private TextView text_district, text_type, text_orderby;
	/**
	 * layout_select opens the shop filter popup when flag is 1, and the goods filter popup
	 * otherwise.
	 */
	private LinearLayout layout_select;
	private TextView text_select;
	/**
	 * Shown while a tab switch, sort change or filter reload is pending and hidden again in
	 * callAfterDataBack; while visible it also stops the sort popup from opening.
	 */
	private ProgressBar progressBar;
	// 商家
	private RefreshLoadmoreLayout layout_shop;
	/**
	 * List inside layout_shop; mListView_good below is the matching list inside layout_good.
	 */
	private XtomListView mListView_shop;
	// 团单
	private RefreshLoadmoreLayout layout_good;
	private XtomListView mListView_good;

	/**
	 * Runs after a request finishes. A list request hides the progress bar, shows its own list and
	 * hides the other, which undoes the INVISIBLE state set by the sort listener. A district
	 * request clears gettingcircle so district clicks are accepted again.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case DISTRICT_LIST:
				gettingcircle = false;
				cancelProgressDialog();
				break;
			case GOODS_LIST:
				progressBar.setVisibility(View.GONE);
				layout_shop.setVisibility(View.GONE);
				layout_good.setVisibility(View.VISIBLE);
				break;
			case SHOP_LIST:
				progressBar.setVisibility(View.GONE);
				layout_shop.setVisibility(View.VISIBLE);
				layout_good.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	/**
	 * Handles a failed request. For either list, the "page" parameter of the failed task tells a
	 * first-page refresh apart from a load-more request.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case SHOP_LIST:
				String page = netTask.getParams().get("page");
				// A failed first page still calls freshdata, so the adapter gets attached and the
				// empty text shows. A failed later page ends the load more state and steps the page back.
				if ("0".equals(page)) {
					layout_shop.refreshFailed();

					freshdata(0);
				} else {
					layout_shop.loadmoreFailed();
					// Steps back the page that onStartLoadmore advanced, so the next load more
					// asks for the same page again; for example, a failed page 3 sets shop_page
					// back to 2 and the next attempt requests 3 again.
					shop_page--;
				}
				break;
			case GOODS_LIST:
				page = netTask.getParams().get("page");
				if ("0".equals(page)) {
					layout_good.refreshFailed();

					freshdata(1);
				} else {
					layout_good.loadmoreFailed();
					good_page--;
				}
				break;
			// A failed district request closes the district popup if it exists and reports the
			// failure in a dialog.
			case DISTRICT_LIST:
				if (districtPopMenu != null) {
					districtPopMenu.dimiss();
				}
				showTextDialog("获取数据失败");
				break;
			default:
				break;
		}
	}

	/**
	 * Handles a successful response by request kind: list pages update shops or goods, and
	 * district, area and type lists feed the popup menus and the application cache.
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case SHOP_LIST:
				// The page parameter is a string, and "0" marks a refresh that replaces the list
				// instead of appending to it.
				String page = netTask.getParams().get("page");
				HemaPageArrayResult<ShopListInfor> sResult = (HemaPageArrayResult<ShopListInfor>) baseResult;
				ArrayList<ShopListInfor> cashs = sResult.getObjects();
				if ("0".equals(page)) {
					layout_shop.refreshSuccess();
					shops.clear();
					shops.addAll(cashs);
					hm_rrgoApplication application = hm_rrgoApplication
							.getInstance_2();
					// A full first page leaves load more on and a short one turns it off; with a
					// system page size of 10, 7 items disable load more and 10 items enable it.
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					if (cashs.size() < sysPagesize) {
						layout_shop.setLoadmoreable(false);
					} else {
						layout_shop.setLoadmoreable(true);
					}
				} else {
					// A later page is appended when it has items. An empty page turns load more
					// off and shows a toast, so a short but non-empty page leaves load more
					// enabled.
					layout_shop.loadmoreSuccess();
					if (cashs.size() > 0) {
						shops.addAll(cashs);
					} else {
						layout_shop.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				// The adapter is refreshed in both branches, so the list redraws after a refresh
				// and after an append.
				freshdata(0);
				break;
			case GOODS_LIST:
				// Same page handling as the shop branch, applied to goods, good_page and
				// layout_good.
				page = netTask.getParams().get("page");
				HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
				ArrayList<GoodsListInfor> goodInfors = gResult.getObjects();
				if ("0".equals(page)) {
					layout_good.refreshSuccess();
					goods.clear();
					goods.addAll(goodInfors);
					hm_rrgoApplication application = hm_rrgoApplication
							.getInstance_2();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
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
				freshdata(1);
				break;
			// Business areas for a district row. keytype "2" comes from the hot-areas row and "1"
			// from a named district, both requested in quyuclicklistener. Each list starts with an
			// "all areas" entry, then copies only the id and name of each returned item. It is
			// cached in the application under selectid, which quyuclicklistener set before the
			// request, and is shown as the popup's second column.
			case AREA_LIST:
				HemaPageArrayResult<TypeInfor> cResult = (HemaPageArrayResult<TypeInfor>) baseResult;
				String ketype = netTask.getParams().get("keytype");
				if ("2".equals(ketype)) {
					hotcircles = new ArrayList<TypeInfor>();
					hotcircles.add(0, new TypeInfor("20000", "全部商圈"));
					ArrayList<TypeInfor> tps1 = cResult.getObjects();
					if (tps1 != null && tps1.size() > 0) {
						TypeInfor c;
						for (TypeInfor t : tps1) {
							c = new TypeInfor(t.getId(), t.getName());
							hotcircles.add(c);
						}
					}
					hm_rrgoApplication.getInstance_2().addDistrict(selectid,
							hotcircles);
					// districtPopMenu already exists here because these requests are only sent
					// from a click inside that popup.
					districtPopMenu.setitems2(hotcircles, false);
				} else {
					circleItems = new ArrayList<TypeInfor>();
					circleItems.add(0, new TypeInfor("20001", "全部商圈"));
					ArrayList<TypeInfor> tps1 = cResult.getObjects();
					if (tps1 != null && tps1.size() > 0) {
						TypeInfor c;
						for (TypeInfor t : tps1) {
							c = new TypeInfor(t.getId(), t.getName());
							circleItems.add(c);
						}
					}
					hm_rrgoApplication.getInstance_2().addDistrict(selectid,
							circleItems);
					districtPopMenu.setitems2(circleItems, false);
				}
				break;
			// Type lists. keytype "4" is the nearby distance list asked for by the district
			// popup's first row. keytype "2" is the category tree: parentid "0" means top-level
			// categories, and any other parentid means the children of that category.
			case TYPE_LIST:
				HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
				String keytype = netTask.getParams().get("keytype");
				ArrayList<TypeInfor> tps = tResult.getObjects();
				if ("4".equals(keytype)) {
					// The list starts with a "nearby" entry, is cached in the application under
					// the fixed area id written below, and is shown as the district popup's second
					// column.
					ArrayList<TypeInfor> circles = new ArrayList<TypeInfor>();
					circles.add(0, new TypeInfor("10000", "附近"));
					String areaid = "100001";
					if (tps != null && tps.size() > 0) {
						TypeInfor c;
						for (TypeInfor t : tps) {
							c = new TypeInfor(t.getId(), t.getName());
							circles.add(c);
						}
					}
					hm_rrgoApplication.getInstance_2().addDistrict(areaid,
							circles);
					districtPopMenu.setitems2(circles, false);
				} else if ("2".equals(keytype)) {
					String parentid = netTask.getParams()
							.get("parentid");
					if ("0".equals(parentid)) {
						// Top-level categories get an "all categories" head with id "0". The
						// children of the intent category are requested at once, typeInfor is set
						// to that category, and savetypes(1) copies the list into typeItems_2 and
						// the cache.
						typeItems = new ArrayList<TypeInfor>();
						typeItems.add(0, new TypeInfor("0", "全部分类"));
						typeItems.addAll(tps);
						getNetWorker().typeList("2", type.getId(), "0");
						// typeInfor is assigned right after the child request is sent, so it is
						// set when that response reaches the else branch below.
						typeInfor = type;
						savetypes(1);
					} else {
						String areaid = parentid;
						ArrayList<TypeInfor> circles = new ArrayList<TypeInfor>();
						ArrayList<TypeInfor> tps1 = tResult.getObjects();
						// The head entry reuses the parent's id, so picking "all categories" in
						// the second column filters by the whole parent category.
						circles.add(0, new TypeInfor(typeInfor.getId(), "全部分类"));
						if (tps1 != null && tps1.size() > 0) {
							TypeInfor c;
							for (TypeInfor t : tps1) {
								c = new TypeInfor(t.getId(), t.getName());
								circles.add(c);
							}
						}
						hm_rrgoApplication.getInstance_2().addtypes(areaid,
								circles);
						// On the first load the popup does not exist yet (the child request came
						// from the top-level branch above), so it is opened here before its second
						// column is filled.
						if (typePopMenu == null) {
							showTypePopMenu(layout_type);
						}
						typePopMenu.setitems2(circles, false);
					}
				}
				break;
			// Districts of the current city. The two fixed head rows, nearby at index 0 and hot
			// areas at index 1, are the positions quyuclicklistener branches on, and the server
			// districts follow from index 2. The popup then opens and savetypes(0) stores the
			// list.
			case DISTRICT_LIST:
				HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
				ArrayList<DistrictInfor> infors = dResult.getObjects();
				districtItems = new ArrayList<DistrictInfor>();
				districtItems.add(0, new DistrictInfor("100000", "附近", "", "",
						"", "", "", ""));
				districtItems.add(1, new DistrictInfor("100001", "热门商圈", "",
						"", "", "", "", ""));
				districtItems.addAll(infors);
				showDistrictPopMenu(layout_district);
				savetypes(0);
				break;

			default:
				break;
		}
	}

	/**
	 * Type 0 refreshes the shop list and any other value refreshes the goods list. The adapter is
	 * made once on first use and bound to its list view; later calls only set the empty text and
	 * notify. The adapter is built on the same shops or goods list object, and the callbacks
	 * change that list in place.
	 */
	private void freshdata(int type) {
		if (type == 0) {
			if (adapter_shop == null) {
				adapter_shop = new ShopListAdapter(mContext, shops,
						mListView_shop);
				adapter_shop.setEmptyString("抱歉，暂时没有数据");
				mListView_shop.setAdapter(adapter_shop);
			} else {
				adapter_shop.setEmptyString("抱歉，暂时没有数据");
				adapter_shop.notifyDataSetChanged();
			}
		} else {
			if (adapter_good == null) {
				adapter_good = new GoodListAdapter(mContext, goods,
						mListView_good);
				adapter_good.setEmptyString("抱歉，暂时没有数据");
				mListView_good.setAdapter(adapter_good);
			} else {
				adapter_good.setEmptyString("抱歉，暂时没有数据");
				adapter_good.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only the district request gets a pre-request step: gettingcircle blocks district clicks and
	 * a progress dialog is shown, and both are undone in callAfterDataBack.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case DISTRICT_LIST:
				gettingcircle = true;
				showProgressDialog("正在获取...");
				break;

			default:
				break;
		}
	}

	/**
	 * Binds the activity layout's views; the ids imageview_0 and layout_0 to layout_7 reused by
	 * the popups are looked up on the popup views instead.
	 */
	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		title_shop = (LinearLayout) findViewById(R.id.title_text);
		image_shop = (ImageView) findViewById(R.id.imageview);
		title_good = (LinearLayout) findViewById(R.id.title_text1);
		image_good = (ImageView) findViewById(R.id.imageview_0);
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		layout_type = (LinearLayout) findViewById(R.id.fenlei_lay);
		text_type = (TextView) findViewById(R.id.fenleitxt);
		layout_orderby = (LinearLayout) findViewById(R.id.price_lay);
		text_orderby = (TextView) findViewById(R.id.pricetxt);
		layout_select = (LinearLayout) findViewById(R.id.tuijian_lay);
		text_select = (TextView) findViewById(R.id.tuijiantxt);
		layout_shop = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView_shop = (XtomListView) findViewById(R.id.listview);
		layout_good = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout1);
		mListView_good = (XtomListView) findViewById(R.id.listview1);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	/**
	 * token stays empty when no user is logged in and is sent as-is with both list requests.
	 */
	private User user;
	private String token = "";
	/**
	 * The category passed in the intent; onCreate reads it, so getExras must have set it first.
	 */
	private TypeInfor type;

	/**
	 * Coordinates read once from shared preferences in onCreate and sent with every list request.
	 */
	private String lng;
	private String lat;

	// 获取扩展信息
	@Override
	protected void getExras() {
		// The intent's "type" extra must hold a TypeInfor.
		type = (TypeInfor) mIntent.getSerializableExtra("type");
	}

	/**
	 * Loads the first shop page for the intent category. The category name is shown on the type
	 * bar and the category itself is its tag, which showTypePopMenu later reads to preselect a
	 * row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typeother);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		type_id = type.getId();
		district_name = getCityName();
		text_type.setText(type.getName());
		text_type.setTag(type);

		// 商家筛选项的选中状态
		isSelected.add(0, isAllkind);
		isSelected.add(1, isDing);
		isSelected.add(2, isWai);
		isSelected.add(3, isZhe);
		isSelected.add(4, isRe);
		isSelected.add(5, isOpen);

		// Stores the current city as the application's district information before the first
		// request.
		hm_rrgoApplication
				.getInstance_2()
				.setDistrictInfor(
						new DistrictInfor(getCityId(), getCityName(), "", "",
								"", "", "", ""));
		getShopList();
	}

	/**
	 * Reads every shop filter field and shop_page at call time, so callers set the page and
	 * filters before calling.
	 */
	private void getShopList() {
		getNetWorker().shopList(token, "1", "0", "", area_id, distance,
				type_id, orderby, bookflag, openflag, outflag,
				shop_discountflag, hotflag, shop_role, district_name, lng,
				lat, shop_page, "", "", "0");

	}

	/**
	 * Same as getShopList for goods, reading the goods filter fields and good_page at call time.
	 */
	private void getGoodList() {
		getNetWorker().goodsList(token, "1", "0", "", distance, type_id,
				holidayflag, good_discountflag, todayflag, oldflag, pricerange,
				district_name, orderby, lng, lat, "0", saleflag, good_page, "",
				"", area_id, "0");
	}

	/**
	 * Requests the district list of the current city; the success branch opens the district popup.
	 */
	private void getDistrictList() {
		getNetWorker().districtList(getCityId());
	}

	// 设置监听
	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchActivity.class);
				startActivity(it);
			}

		});
		// Switches to the shop tab and reloads page 0; flag 1 makes later filter changes reload
		// shops.
		title_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				image_shop.setVisibility(View.VISIBLE);
				image_good.setVisibility(View.INVISIBLE);
				layout_shop.setVisibility(View.VISIBLE);
				layout_good.setVisibility(View.GONE);
				shop_page = 0;
				getShopList();
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		// Switches to the goods tab with flag 2 and reloads its page 0.
		title_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				image_shop.setVisibility(View.INVISIBLE);
				image_good.setVisibility(View.VISIBLE);
				layout_shop.setVisibility(View.GONE);
				layout_good.setVisibility(View.VISIBLE);
				good_page = 0;
				getGoodList();
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		// Pull-to-refresh resets to page 0, and load more advances the page before requesting; the
		// failure handler steps it back.
		layout_shop.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
				shop_page = 0;
				getShopList();

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
				shop_page++;
				getShopList();
			}
		});
		layout_good.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
				good_page = 0;
				getGoodList();

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
				good_page++;
				getGoodList();
			}
		});

		layout_district.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// districtItems stays null until the first district list succeeds; after that the
				// popup reopens without a new request.
				if (districtItems == null) {
					getDistrictList();// 获取商圈或者附近
				} else {
					showDistrictPopMenu(v);
				}
			}
		});
		layout_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// typeItems starts as an empty list, so the size check is what triggers the first
				// top-level category request.
				if (typeItems == null || typeItems.size() == 0) {// 获取分类
					getNetWorker().typeList("2", "0", "0");
				} else {
					showTypePopMenu(v);
				}
			}
		});

		layout_orderby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrderbyPopMenu(v);
			}
		});
		layout_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 1) {
					showSelectShopPopMenu(v);
				} else {
					showSelectGoodPopMenu(v);
				}
			}
		});
	}

	/**
	 * selectid is the id of the last district row clicked and the key the area results are cached
	 * under; selectname is the label shown on the district bar.
	 */
	private String selectid;
	private String selectname;
	private DistrictPopupMenu districtPopMenu;// 地区弹出PopupMenu
	/**
	 * 1 means the shop tab is active; any other value (2 after the goods tab is chosen) means
	 * goods.
	 */
	private int flag = 1;
	private ArrayList<TypeInfor> distanceItems;

	private String district_name;
	/**
	 * shangqclicklistener always sets both: a nearby choice fills distance and resets area_id to
	 * "0", and an area choice does the reverse.
	 */
	private String area_id = "0";
	private String distance = "0";
	private String type_id;
	/**
	 * Default sort id "3" matches the item checked first in the sort popup.
	 */
	private String orderby = "3";
	/**
	 * Filter flags default to "2" and become "1" when the matching popup option is on.
	 */
	private String bookflag = "2";
	private String openflag = "2";
	private String outflag = "2";
	private String shop_discountflag = "2";
	private String hotflag = "2";
	/**
	 * Derived from isShop and isWei together: both on gives "0", only isShop "1", only isWei "2",
	 * neither "3".
	 */
	private String shop_role = "0";
	private int shop_page = 0;
	/**
	 * Which first-column row of the district popup was chosen last: 0 nearby, 1 hot areas, 2 a
	 * named district. It decides how shangqclicklistener reads the second column.
	 */
	private int flag_shop = 0;
	private String holidayflag = "2";
	private String good_discountflag = "2";
	private String todayflag = "2";
	private String oldflag = "2";
	/**
	 * Either empty (no price filter) or "min_max" as written by the goods popup's range bar.
	 */
	private String pricerange = "";
	private String saleflag = "2";
	private int good_page = 0;

	/**
	 * These lists are handed to the adapters and updated in place, so freshdata only needs to
	 * notify.
	 */
	private ArrayList<ShopListInfor> shops = new ArrayList<ShopListInfor>();
	private ShopListAdapter adapter_shop;
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	private GoodListAdapter adapter_good;

	private ArrayList<DistrictInfor> districtItems;

	/**
	 * True while a district request is in flight; quyuclicklistener ignores clicks until
	 * callAfterDataBack clears it.
	 */
	private boolean gettingcircle = false;
	/**
	 * typeItems holds the top-level categories with the "all categories" head; typeItems_2 is the
	 * copy savetypes(1) makes, indexed by current_type2_sel.
	 */
	private ArrayList<TypeInfor> typeItems = new ArrayList<TypeInfor>();
	private ArrayList<TypeInfor> typeItems_2 = new ArrayList<TypeInfor>();
	/**
	 * The top-level category currently chosen in the type popup; its id and name decide the
	 * parent-wide filter and the hotel screen jump.
	 */
	private TypeInfor typeInfor;

	/**
	 * Position last clicked in the type popup's first column, used to index typeItems_2.
	 */
	private int current_type2_sel = 0;
	private OrderbyPopupMenu tuiJianPopMenu = null;
	private ArrayList<TypeInfor> hotcircles;
	private ArrayList<TypeInfor> circleItems;
	/**
	 * sel is the chosen top-level category's name, shown when its "all" child is picked; selcircle
	 * is the chosen child's name.
	 */
	private String sel;
	private String selcircle;
	private PopupWindow shopWindow;
	private RelativeLayout layout_allkind, layout_ding, layout_wai, layout_zhe,
			layout_re, layout_open;
	private ImageView image_allkind, image_ding, image_wai, image_zhe, image_re,
			image_open, image_sshop, image_wei;
	private LinearLayout layout_sshop, layout_wei;
	private TextView text_ok;
	private ArrayList<ImageView> images_shop = new ArrayList<ImageView>();
	private PopupWindow goodWindow;
	private RelativeLayout layout_holiday, layout_discount, layout_today,
			layout_old;
	private LinearLayout layout_range;
	private CheckBox checkBox_holiday, checkBox_discount, checkBox_today,
			checkBox_old;
	private TextView text_reset, text_selectgood;
	private RangeSeekBar<Integer> seekBar;
	/**
	 * Both start on, which matches the default shop_role "0".
	 */
	private boolean isShop = true;
	private boolean isWei = true;
	private boolean isAllkind = true;
	private boolean isDing = false;
	private boolean isWai = false;
	private boolean isZhe = false;
	private boolean isRe = false;
	private boolean isOpen = false;
	/**
	 * Toggle state of the six shop filter marks, seeded in onCreate and changed by setVisibleShop.
	 */
	private ArrayList<Boolean> isSelected = new ArrayList<Boolean>();

	private ArrayList<PopItem> tuijianItems;
	// 排序方式弹出菜单事件监听
	private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {

		// Sort choice: the item's id becomes orderby and only the clicked item stays checked. The
		// active tab reloads from page 0, and both lists are hidden until callAfterDataBack shows
		// the right one.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			text_orderby.setText(item.name);
			orderby = item.getId();
			for (PopItem it : tuijianItems) {
				it.checked = false;
			}
			tuiJianPopMenu.dimiss();
			progressBar.setVisibility(View.VISIBLE);
			if (flag == 1) {
				shop_page = 0;
				getShopList();
			} else {
				good_page = 0;
				getGoodList();
			}
			layout_shop.setVisibility(View.INVISIBLE);
			layout_good.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};
	private DistrictInfor district;
	private MapTypePopupMenu typePopMenu;// 分类弹出PopupMenu
	/**
	 * OnItemClickListener 一级分类条目点击监听器
	 */
	private AdapterView.OnItemClickListener quyuclicklistener1 = new AdapterView.OnItemClickListener() {
		// First column of the type popup. Row 0 resets to all categories (type_id "0") and reloads
		// at once. Another row sets typeInfor and sel, then shows cached children or requests
		// them. In that other case the list reloads only when a child is picked. typeItems lines
		// up with the rows because showTypePopMenu builds them from it in the same order.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			typePopMenu.setitems_sel(position);
			current_type2_sel = position;
			if (position == 0) {
				selcircle = null;
				typePopMenu.setitems2(null, true);
				typePopMenu.dimiss();
				text_type.setText("全部分类");
				text_type.setTag(null);
				type_id = "0";
				if (flag == 1) {
					shop_page = 0;
					getShopList();
				} else {
					good_page = 0;
					getGoodList();
				}
			} else {
				TypeInfor areastr = typeItems.get(position);
				String areaid = areastr.getId();
				typeInfor = areastr;
				sel = areastr.getName();
				ArrayList<TypeInfor> circles = hm_rrgoApplication.getInstance_2()
						.getcircles(areaid);
				if (circles != null) {
					typePopMenu.setitems2(circles, false);
				} else {
					type_id = areaid;
					getNetWorker().typeList("2", areaid, "0");
				}
			}
		}
	};
	/**
	 * OnItemClickListener 二级分类条目点击监听器
	 */
	private AdapterView.OnItemClickListener shangqclicklistener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each second-column row carries its TypeInfor as a tag under R.id.TAG; a null tag is
			// taken as no specific child.
			TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				type_id = c.getId();
			} else {
				selcircle = null;
				type_id = "0";
			}
			// With no child chosen, the label falls back to the parent name, or for a later
			// first-column row to that category from typeItems_2. A category whose id is "2" opens
			// the hotel screen instead of reloading.
			if (isNull(selcircle)) {
				if (current_type2_sel == 0) {
					text_type.setText(sel);
					text_type.setTag("全部分类");
				} else {
					TypeInfor disstr = typeItems_2.get(current_type2_sel);
					String disname = disstr.getName();
					text_type.setText(disname);
					text_type.setTag(disstr);
					selcircle = disname;
					type_id = disstr.getId();
					if (typeInfor.getId().equals("2")) {
						Intent it = new Intent(mContext, TypeHotelActivity.class);
						it.putExtra("type", typeInfor);
						startActivity(it);
						return;
					}
				}
			} else {
				TypeInfor disstr = typeItems_2.get(current_type2_sel);
				// A chosen child of the category named "住" opens the hotel screen with typeInfor
				// and skips the reload; otherwise row 0 shows the parent name and other rows the
				// child name.
				if (typeInfor.getName().equals("住")) {
					Intent it = new Intent(mContext, TypeHotelActivity.class);
					it.putExtra("type", typeInfor);
					startActivity(it);
					return;
				}
				if (position == 0) {
					text_type.setText(sel);
				} else
					text_type.setText(selcircle);
				text_type.setTag(disstr);
			}
			// Closes the popup and reloads the active tab from page 0 with the new type_id.
			typePopMenu.dimiss();
			if (flag == 1) {
				shop_page = 0;
				getShopList();
			} else {
				good_page = 0;
				getGoodList();
			}
		}
	};

	/**
	 * OnItemClickListener 区域条目点击监听器
	 */
	private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {
		// First column of the district popup, ignored while a district request is pending. Row 0
		// (nearby) shows the distance list or requests it, and row 1 (hot areas) reuses hotcircles
		// or requests it. Other rows look up the cache by district name and otherwise request
		// areas for city name plus district name.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!gettingcircle) {
				districtPopMenu.setitems_sel(position);
				selectid = districtItems.get(position).getId();
				if (position == 0) {
					flag_shop = 0;
					if (distanceItems == null) {
						getNetWorker().typeList("4", "0", "0");
					} else {
						districtPopMenu.setitems(districtItems, 0);
					}
				} else if (position == 1) {
					flag_shop = 1;
					if (hotcircles == null) {
						getNetWorker().areaList("2", getCityName());
					} else {
						districtPopMenu.setitems2(hotcircles, false);
					}
				} else {
					flag_shop = 2;
					district = districtItems.get(position);
					String areaid = district.getName();
					ArrayList<TypeInfor> circles = hm_rrgoApplication
							.getInstance_2().getcircles(areaid);
					if (circles != null) {
						districtPopMenu.setitems2(circles, false);
					} else {
						getNetWorker().areaList("1", getCityName() + areaid);
					}
				}
			}
		}
	};
	/**
	 * OnItemClickListener 商圈条目点击监听器
	 */
	private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

		// Second column of the district popup, read by flag_shop. For nearby, row 0 clears
		// distance and any other row uses its name as distance. For hot areas or a district,
		// distance is cleared and the row's id becomes area_id, or "0" for row 0. For example,
		// flag_shop 1 and row 2 give distance "0" and area_id equal to that row's id.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);
			if (c != null) {
				selectname = c.getName();
			} else {
				selectname = null;
			}
			if (flag_shop == 0) {
				area_id = "0";
				if (position == 0) {
					distance = "0";
					selectname = "附近";
				} else {
					distance = selectname;
				}
			} else if (flag_shop == 1) {
				distance = "0";
				if (position == 0) {
					area_id = "0";
					selectname = "热门商圈";
				} else {
					area_id = c.getId();
					selectname = c.getName();
				}
			} else {
				distance = "0";
				if (position == 0) {
					area_id = "0";
					selectname = district.getName();
				} else {
					area_id = c.getId();
					selectname = c.getName();
				}
			}
			// The chosen label and its tag go on the district bar, then the active tab reloads
			// from page 0.
			text_district.setText(selectname);
			text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.img_coupon_down_s, 0);
			text_district.setTag(c);
			districtPopMenu.dimiss();
			if (flag == 1) {
				shop_page = 0;
				getShopList();
			} else {
				good_page = 0;
				getGoodList();
			}
		}
	};

	/**
	 * Rebuilds the shop filter popup on every open, closing any earlier one and inflating fresh
	 * views that findview_shop binds. The marks are then set from the current flag strings, which
	 * also re-derive isDing, isOpen, isWai, isZhe and isRe.
	 */
	private void showSelectShopPopMenu(View v) {
		if (shopWindow != null) {
			shopWindow.dismiss();
		}
		shopWindow = new PopupWindow(mContext);
		shopWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		shopWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// 设置背景
		shopWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取焦点
		shopWindow.setFocusable(true);
		// 设置动画
		shopWindow.setAnimationStyle(R.style.PopupAnimation);
		shopViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_selectshop, null);
		shopWindow.setContentView(shopViewGroup);
		text_select.setTextColor(mContext.getResources()
				.getColor(R.color.hong));
		text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.img_coupon_up_s, 0);
		findview_shop(shopViewGroup);
		ColorDrawable cd = new ColorDrawable(0);
		shopWindow.setBackgroundDrawable(cd);
		shopWindow.showAsDropDown(layout_select);
		// Anonymous subclass of the inner OnDismissListener whose onDismiss restores the filter
		// bar's normal color and icon.
		shopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				text_select.setTextColor(mContext.getResources().getColor(
						R.color.type_normal));
				text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_coupon_down_n, 0);
			}
		});
		// 按当前筛选条件显示选中标记
		if (isAllkind) {
			image_allkind.setVisibility(View.VISIBLE);
		} else {
			image_allkind.setVisibility(View.INVISIBLE);
		}
		if ("1".equals(bookflag)) {
			isDing = true;
			image_ding.setVisibility(View.VISIBLE);
		} else {
			isDing = false;
			image_ding.setVisibility(View.INVISIBLE);
		}
		if ("1".equals(openflag)) {
			isOpen = true;
			image_open.setVisibility(View.VISIBLE);
		} else {
			isOpen = false;
			image_open.setVisibility(View.INVISIBLE);
		}
		if ("1".equals(outflag)) {
			isWai = true;
			image_wai.setVisibility(View.VISIBLE);
		} else {
			isWai = false;
			image_wai.setVisibility(View.INVISIBLE);
		}
		if ("1".equals(shop_discountflag)) {
			isZhe = true;
			image_zhe.setVisibility(View.VISIBLE);
		} else {
			isZhe = false;
			image_zhe.setVisibility(View.INVISIBLE);
		}
		if ("1".equals(hotflag)) {
			isRe = true;
			image_re.setVisibility(View.VISIBLE);
		} else {
			isRe = false;
			image_re.setVisibility(View.INVISIBLE);
		}

		setListener_shop(layout_allkind);
		setListener_shop(layout_ding);
		setListener_shop(layout_wai);
		setListener_shop(layout_zhe);
		setListener_shop(layout_re);
		setListener_shop(layout_sshop);
		setListener_shop(layout_wei);
		setListener_shop(layout_open);
		// OK closes the popup and reloads shops from page 0, but only when at least one of isShop
		// or isWei is on; otherwise a dialog asks for one.
		text_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopWindow.dismiss();
				text_select.setTextColor(mContext.getResources().getColor(
						R.color.type_normal));
				text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_coupon_down_n, 0);
				shop_page = 0;
				if (isWei || isShop) {
					getShopList();
				} else {
					showTextDialog("抱歉，请至少选择一种商家分类");
				}
			}
		});
	}

	// 监听方式，选定各种值
	private void setListener_shop(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.layout_0:
						setVisibleShop(0);
						bookflag = "2";
						openflag = "2";
						outflag = "2";
						shop_discountflag = "2";
						hotflag = "2";
						break;
					case R.id.layout_1:
						setVisibleShop(1);
						bookflag = isSelected.get(1) ? "1" : "2";
						break;
					case R.id.layout_2:
						setVisibleShop(5);
						openflag = isSelected.get(5) ? "1" : "2";
						break;
					case R.id.layout_3:
						setVisibleShop(2);
						outflag = isSelected.get(2) ? "1" : "2";
						break;
					case R.id.layout_4:
						setVisibleShop(3);
						shop_discountflag = isSelected.get(3) ? "1" : "2";
						break;
					case R.id.layout_5:
						setVisibleShop(4);
						hotflag = isSelected.get(4) ? "1" : "2";
						break;
					case R.id.layout_6:
						if (isShop) {
							isShop = false;
							image_sshop.setImageResource(R.drawable.img_shop_n);
							if (isWei) {
								shop_role = "2";
							} else {
								shop_role = "3";
							}
						} else {
							isShop = true;
							image_sshop.setImageResource(R.drawable.img_shop_s);
							if (isWei) {
								shop_role = "0";
							} else {
								shop_role = "1";
							}
						}
						break;
					case R.id.layout_7:
						if (isWei) {
							isWei = false;
							image_wei.setImageResource(R.drawable.img_shop_n);
							if (isShop) {
								shop_role = "1";
							} else {
								shop_role = "3";
							}
						} else {
							isWei = true;
							image_wei.setImageResource(R.drawable.img_shop_s);
							if (isShop) {
								shop_role = "0";
							} else {
								shop_role = "2";
							}
						}
						break;
				}
			}
		});
	}

	// 选中或取消状态
	private void setVisibleShop(int position) {
		if (position == 0) {
			if (isAllkind) {
				isAllkind = false;
				isSelected.set(0, false);
				image_allkind.setVisibility(View.INVISIBLE);
			} else {
				isAllkind = true;
				isSelected.set(0, true);
				image_allkind.setVisibility(View.VISIBLE);
			}
			for (int i = 1; i < isSelected.size(); i++) {
				isSelected.set(i, false);
				images_shop.get(i).setVisibility(View.INVISIBLE);
			}
		} else {
			if (isAllkind) {
				isAllkind = false;
				isSelected.set(0, false);
				image_allkind.setVisibility(View.INVISIBLE);
			}
			if (isSelected.get(position)) {
				isSelected.set(position, false);
				images_shop.get(position).setVisibility(View.INVISIBLE);
			} else {
				isSelected.set(position, true);
				images_shop.get(position).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds the freshly inflated shop popup and fills images_shop in isSelected's order, so the
	 * open mark sits at index 5 although its view id is imageview_2.
	 */
	private void findview_shop(ViewGroup group) {
		layout_allkind = (RelativeLayout) group.findViewById(R.id.layout_0);
		layout_ding = (RelativeLayout) group.findViewById(R.id.layout_1);
		layout_open = (RelativeLayout) group.findViewById(R.id.layout_2);
		layout_wai = (RelativeLayout) group.findViewById(R.id.layout_3);
		layout_zhe = (RelativeLayout) group.findViewById(R.id.layout_4);
		layout_re = (RelativeLayout) group.findViewById(R.id.layout_5);
		layout_sshop = (LinearLayout) group.findViewById(R.id.layout_6);
		layout_wei = (LinearLayout) group.findViewById(R.id.layout_7);

		image_allkind = (ImageView) group.findViewById(R.id.imageview_0);
		image_ding = (ImageView) group.findViewById(R.id.imageview_1);
		image_open = (ImageView) group.findViewById(R.id.imageview_2);
		image_wai = (ImageView) group.findViewById(R.id.imageview_3);
		image_zhe = (ImageView) group.findViewById(R.id.imageview_4);
		image_re = (ImageView) group.findViewById(R.id.imageview_5);

		image_sshop = (ImageView) group.findViewById(R.id.imageview_6);
		image_wei = (ImageView) group.findViewById(R.id.imageview_7);
		text_ok = (TextView) group.findViewById(R.id.button);
		images_shop.add(0, image_allkind);
		images_shop.add(1, image_ding);
		images_shop.add(2, image_wai);
		images_shop.add(3, image_zhe);
		images_shop.add(4, image_re);
		images_shop.add(5, image_open);
	}

	private ViewGroup shopViewGroup;
	private ViewGroup goodViewGroup;

	/**
	 * Rebuilds the goods filter popup on every open. The checkboxes are set from the current
	 * flags, and a new range bar from 0 to 999 is restored from pricerange; for example, "100_500"
	 * splits into a minimum of 100 and a maximum of 500.
	 */
	private void showSelectGoodPopMenu(View v) {
		if (goodWindow != null) {
			goodWindow.dismiss();
		}
		goodWindow = new PopupWindow(mContext);
		goodWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		goodWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		goodWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取焦点
		goodWindow.setFocusable(true);
		// 设置动画
		goodWindow.setAnimationStyle(R.style.PopupAnimation1);
		goodViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_selectgood, null);
		goodWindow.setContentView(goodViewGroup);
		goodWindow.showAsDropDown(v);
		text_select.setTextColor(mContext.getResources()
				.getColor(R.color.hong));
		text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.img_coupon_up_s, 0);
		goodWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				text_select.setTextColor(mContext.getResources().getColor(
						R.color.type_normal));
				text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_coupon_down_n, 0);
			}
		});
		findview_good(goodViewGroup);
		checkBox_holiday.setChecked("1".equals(holidayflag));
		checkBox_discount.setChecked("1".equals(good_discountflag));
		checkBox_today.setChecked("1".equals(todayflag));
		checkBox_old.setChecked("1".equals(oldflag));
		seekBar = new RangeSeekBar<Integer>(0, 999, this);
		if (!isNull(pricerange)) {
			String[] range = pricerange.split("_");
			seekBar.setSelectedMinValue(Integer.valueOf(range[0]));
			seekBar.setSelectedMaxValue(Integer.valueOf(range[1]));
		}
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// Every drag rewrites pricerange as "min_max", such as "0_999" for the full range.
				String min = String.valueOf(minValue);
				String max = String.valueOf(maxValue);
				pricerange = new StringBuilder(String.valueOf(min)).append("_")
						.append(max).toString();
			}
		});
		layout_range.addView(seekBar);
		setListener_good(layout_holiday);
		setListener_good(layout_discount);
		setListener_good(layout_today);
		setListener_good(layout_old);
		setListener_good(checkBox_holiday);
		setListener_good(checkBox_discount);
		setListener_good(checkBox_today);
		setListener_good(checkBox_old);

		// Reset clears the four checkboxes and flags, moves the range back to 0 to 999 and empties
		// pricerange, so no price filter is sent.
		text_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox_holiday.setChecked(false);
				holidayflag = "2";
				checkBox_discount.setChecked(false);
				good_discountflag = "2";
				checkBox_today.setChecked(false);
				todayflag = "2";
				checkBox_old.setChecked(false);
				oldflag = "2";

				seekBar.setSelectedMinValue(0);
				seekBar.setSelectedMaxValue(999);
				pricerange = "";
			}
		});
		// Apply closes the popup and reloads goods from page 0 with the current flags and price
		// range.
		text_selectgood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goodWindow.dismiss();
				text_select.setTextColor(mContext.getResources().getColor(
						R.color.type_normal));
				text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_coupon_down_n, 0);
				good_page = 0;
				getGoodList();
			}
		});
	}

	/**
	 * A row click toggles its checkbox and flag together. A click on the checkbox itself arrives
	 * after the checkbox has toggled its own state, so the flag is only read back from isChecked.
	 */
	private void setListener_good(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.layout_0:
						if (checkBox_holiday.isChecked()) {
							checkBox_holiday.setChecked(false);
							holidayflag = "2";
						} else {
							checkBox_holiday.setChecked(true);
							holidayflag = "1";
						}
						break;
					case R.id.layout_1:
						if (checkBox_discount.isChecked()) {
							checkBox_discount.setChecked(false);
							good_discountflag = "2";
						} else {
							checkBox_discount.setChecked(true);
							good_discountflag = "1";
						}
						break;
					case R.id.layout_2:
						if (checkBox_today.isChecked()) {
							checkBox_today.setChecked(false);
							todayflag = "2";
						} else {
							checkBox_today.setChecked(true);
							todayflag = "1";
						}
						break;
					case R.id.layout_3:
						if (checkBox_old.isChecked()) {
							checkBox_old.setChecked(false);
							oldflag = "2";
						} else {
							checkBox_old.setChecked(true);
							oldflag = "1";
						}
						break;
					case R.id.imageview_0:
						if (checkBox_holiday.isChecked()) {
							holidayflag = "1";
						} else {
							holidayflag = "2";
						}
						break;
					case R.id.imageview_1:
						if (checkBox_discount.isChecked()) {
							good_discountflag = "1";
						} else {
							good_discountflag = "2";
						}
						break;
					case R.id.imageview_2:
						if (checkBox_today.isChecked()) {
							todayflag = "1";
						} else {
							todayflag = "2";
						}
						break;
					case R.id.imageview_3:
						if (checkBox_old.isChecked()) {
							oldflag = "1";
						} else {
							oldflag = "2";
						}
						break;
				}
			}
		});
	}

	/**
	 * In the goods popup the checkboxes carry the ids imageview_0 to imageview_3, which
	 * setListener_good switches on.
	 */
	private void findview_good(ViewGroup group) {
		layout_holiday = (RelativeLayout) group.findViewById(R.id.layout_0);
		layout_discount = (RelativeLayout) group.findViewById(R.id.layout_1);
		layout_today = (RelativeLayout) group.findViewById(R.id.layout_2);
		layout_old = (RelativeLayout) group.findViewById(R.id.layout_3);
		layout_range = (LinearLayout) group.findViewById(R.id.layout_4);

		checkBox_holiday = (CheckBox) group.findViewById(R.id.imageview_0);
		checkBox_discount = (CheckBox) group.findViewById(R.id.imageview_1);
		checkBox_today = (CheckBox) group.findViewById(R.id.imageview_2);
		checkBox_old = (CheckBox) group.findViewById(R.id.imageview_3);
		text_reset = (TextView) group.findViewById(R.id.button_0);
		text_selectgood = (TextView) group.findViewById(R.id.button);
	}

	private void showOrderbyPopMenu(View v) {
		// Does nothing while a reload is pending. The sort items are built once with their ids,
		// the first one checked to match the default orderby; the listeners are reattached on
		// every open.
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_orderby.setTextColor(mContext.getResources().getColor(
					R.color.hong));
			text_orderby.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.img_coupon_up_s, 0);
			if (tuiJianPopMenu == null) {
				tuiJianPopMenu = new OrderbyPopupMenu(this);// 初始化
				tuijianItems = new ArrayList<PopItem>();// 排序方式数据
				tuijianItems.add(new PopItem("离我最近", "3", true));
				tuijianItems.add(new PopItem("评价最好", "2", false));
				tuijianItems.add(new PopItem("人气最高", "5", false));
				tuijianItems.add(new PopItem("价格最低", "8", false));
				tuijianItems.add(new PopItem("价格最高", "9", false));

				tuiJianPopMenu.setitems(tuijianItems);// 填充排序方式数据
			}

			tuiJianPopMenu.setlistviewclick(popItemClickListener2);
			tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
			tuiJianPopMenu.showAsDropDown(v);
		}
	}

	/**
	 * Builds a display copy of typeItems with the "all categories" row id forced to "0". It then
	 * finds the row whose name matches the type bar's tag; for example, a match on the third row
	 * gives sel_index 2. With no tag or no match it stays 0, and the second column is then left
	 * empty.
	 */
	private void showTypePopMenu(View view) {
		ArrayList<TypeInfor> areas_str = new ArrayList<TypeInfor>();
		int sel_index = 0;
		for (TypeInfor str : typeItems) {
			if (str.getName().equals("全部分类")) {
				areas_str.add(new TypeInfor("0", str.getName()));
			} else
				areas_str.add(new TypeInfor(str.getId(), str.getName()));
		}
		TypeInfor disselstr = (TypeInfor) text_type.getTag();
		String dis_id = "";
		int len = 0;
		boolean isfind = false;
		if (disselstr != null) {
			String selectedName = disselstr.getName();
			dis_id = disselstr.getId();
			for (TypeInfor str : areas_str) {
				if (selectedName.equals(str.getName())) {
					isfind = true;
					break;
				}
				len++;
			}
		}
		if (isfind) {
			sel_index = len;
		}
		ArrayList<TypeInfor> selcircles = null;
		// Cached children are looked up by the tagged category's id only when a non-zero row is
		// preselected.
		if (sel_index != 0 && !isNull(dis_id)) {
			selcircles = hm_rrgoApplication.getInstance_2().getcircles(dis_id);
		}
		text_type.setTextColor(mContext.getResources().getColor(R.color.hong));
		text_type.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.img_coupon_up_s, 0);
		if (typePopMenu == null) {
			typePopMenu = new MapTypePopupMenu(mContext, areas_str, sel_index);// 初始化
		} else {
			typePopMenu.setitems(areas_str, sel_index);// 填充分类数据
		}
		if (sel_index == 0)
			typePopMenu.setitems2(null, true);// 填充子分类数据
		else
			typePopMenu.setitems2(selcircles, false);// 填充子分类数据
		typePopMenu.setlistviewclick(quyuclicklistener1);
		typePopMenu.setlistviewclick2(shangqclicklistener1);
		typePopMenu.setondismisslisener(new OnDismissListener(1));
		typePopMenu.showAsDropDown(view);
	}

	// 存储地区或分类
	private void savetypes(int type) {
		if (type == 0) {
			if (districtItems != null) {
				if (distanceItems != null && distanceItems.size() > 0) {
					distanceItems.clear();
				}
				hm_rrgoApplication.getInstance_2().addDistricts(districtItems);
			}
		} else {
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
	}

	/**
	 * 显示下拉列表
	 * 
	 * @param v
	 *            地区的布局
	 */
	private void showDistrictPopMenu(View v) {
		text_district.setTextColor(mContext.getResources().getColor(
				R.color.hong));
		text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.img_coupon_down_s, 0);
		if (districtPopMenu == null) {
			districtPopMenu = new DistrictPopupMenu(mContext, districtItems, 0);// 初始化地区弹出PopupMenu
		} else {
			districtPopMenu.setitems(districtItems, 0);// 填充地区数据
		}
		districtPopMenu.setlistviewclick(quyuclicklistener);
		districtPopMenu.setlistviewclick2(shangqclicklistener);
		districtPopMenu.setondismisslisener(new OnDismissListener(0));
		districtPopMenu.showAsDropDown(v);// 显示
	}

	/**
	 * The type value picks which bar gets its normal color and down icon back: 0 district, 1 type,
	 * 2 sort; the no-argument form leaves it at 0.
	 */
	private class OnDismissListener implements PopupWindow.OnDismissListener {
		int type;

		public OnDismissListener() {
		}

		public OnDismissListener(int type) {
			this.type = type;
		}

		/**
		 * 弹出PopupMenu消失监听器
		 */
		@Override
		public void onDismiss() {
			switch (type) {
				case 0:// 地区PopupMenu消失
					text_district.setTextColor(mContext.getResources()
							.getColor(R.color.type_normal));
					text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.img_coupon_down_n, 0);// 更换图标
					break;
				case 1:
					text_type.setTextColor(mContext.getResources().getColor(
							R.color.type_normal));
					text_type.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.img_coupon_down_n, 0);// 更换图标
					break;
				case 2:
					text_orderby.setTextColor(mContext.getResources()
							.getColor(R.color.type_normal));
					text_orderby.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.img_coupon_down_n, 0);// 更换图标
					break;
				default:
					break;
			}
		}
	}
}
