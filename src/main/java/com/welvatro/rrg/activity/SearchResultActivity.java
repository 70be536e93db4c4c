/*
 * Shows keyword search results in two tabs, shops and group-buy goods, each in its own
 * pull-to-refresh list, and lets the user narrow them with district, category, sort and filter
 * popups. Each filter choice is kept in string fields that getShopList and getGoodList send with
 * every request, and applying a choice reloads only the tab recorded in flag, starting again from
 * page 0. Replies come back through callBeforeDataBack, callBackForServerSuccess,
 * callBackForGetDataFailed and callAfterDataBack, which switch on the request's
 * BaseHttpInformation value. They fill the shared shops and goods lists, build popup rows, and
 * cache district and category children in the application object. The goods tab loads in onCreate,
 * and the shop tab loads the first time it is selected.
 */
package com.welvatro.rrg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * Relies on the base activity for mContext, mIntent, getNetWorker, the progress and text dialogs,
 * and isNull. The activity reads all filter state from its own fields, so a popup changes a field
 * first and only then calls a list request.
 */
public class SearchResultActivity extends BaseActivity {
    private ImageButton left;
    private ImageButton right;

    /**
     * title_shop and title_good work as the two tab buttons. image_shop and image_good are their
     * selected markers, and exactly one of them is made visible on each tab switch.
     */
    private LinearLayout title_shop;
    private ImageView image_shop;
    private LinearLayout title_good;
    private ImageView image_good;
    private TextView textView;
    private ImageView image_close;

    private LinearLayout layout_district;
    private TextView text_district;

    private LinearLayout layout_type;
    private TextView text_type;

    private LinearLayout layout_orderby;
    private TextView text_orderby;

    private LinearLayout layout_select;
    private TextView text_select;

    /**
     * Built anew each time the shop filter popup opens. The layout_ and image_ fields below are
     * then re-bound by findview_shop to the views of that newest popup.
     */
    private ViewGroup shopViewGroup;
    private PopupWindow shopWindow;
    private RelativeLayout layout_allkind;
    private RelativeLayout layout_ding;
    private RelativeLayout layout_wai;
    private RelativeLayout layout_zhe;
    private RelativeLayout layout_re;
    private RelativeLayout layout_open;
    private LinearLayout layout_sshop;
    private LinearLayout layout_wei;

    private ImageView image_allkind;
    private ImageView image_ding;
    private ImageView image_wai;
    private ImageView image_zhe;
    private ImageView image_re;
    private ImageView image_sshop;
    private ImageView image_wei;
    private ImageView image_open;

    private TextView text_ok;

    /**
     * Built anew each time the goods filter popup opens and re-bound by findview_good. Its
     * checkboxes mirror the four goods flag strings, and seekBar edits pricerange.
     */
    private ViewGroup goodViewGroup;
    private PopupWindow goodWindow;
    private RelativeLayout layout_holiday;
    private RelativeLayout layout_discount;
    private RelativeLayout layout_today;
    private RelativeLayout layout_old;
    private CheckBox checkBox_holiday;
    private CheckBox checkBox_discount;
    private CheckBox checkBox_today;
    private CheckBox checkBox_old;
    private TextView text_reset;
    private TextView text_selectgood;
    /**
     * Created fresh on each goods popup open with a range of 0 to 999 slider units, then added to
     * layout_range.
     */
    private RangeSeekBar<Integer> seekBar;
    private LinearLayout layout_range;

    /**
     * Each list sits in its own refresh layout. callAfterDataBack and the tab buttons keep only
     * one of the two layouts visible at a time.
     */
    private RefreshLoadmoreLayout layout_shop;
    private XtomListView mListView_shop;
    private RefreshLoadmoreLayout layout_good;
    private XtomListView mListView_good;
    private ShopListAdapter adapter_shop;
    private GoodListAdapter adapter_good;

    private User user;
    /**
     * Handed to ShopListAdapter on its first creation. Later responses clear and refill this same
     * list and then notify the adapter, so the field must not be reassigned.
     */
    private ArrayList<ShopListInfor> shops = new ArrayList<>();
    private ProgressBar progressBar;
    private ArrayList<GoodsListInfor> goods = new ArrayList<>();
    private TypeInfor type;
    private String keyword;
    /**
     * 1 while the shop tab is active and 2 for the goods tab. It decides which list a filter
     * change reloads and which filter popup opens. The goods tab is the one loaded on start.
     */
    private int flag = 2;

    // 参数
    private String token = "";
    // shop

    private String lng, lat, type_id, area_id = "0", district_name, distance = "0", orderby = "3";
    /**
     * The shop filter switches use "1" for on and "2" for off, and getShopList sends them
     * unchanged. When the shop popup opens, its check marks are drawn from these strings, so they
     * show what was last applied.
     */
    private String bookflag = "2", openflag = "2", outflag = "2", shop_discountflag = "2",
            hotflag = "2";
    /**
     * Derived from isShop and isWei in setListener_shop: "0" when both are on, "1" for isShop
     * only, "2" for isWei only, and "3" when neither is on. For example, with both on, tapping the
     * isShop row gives "2".
     */
    private String shop_role = "0";
    /**
     * Zero-based page of the shop list. A request with page "0" counts as a refresh and replaces
     * shops, and any other page appends to it.
     */
    private int shop_page = 0;
    /**
     * Records which kind of top-level district row was opened last: 0 for the first fixed row, 1
     * for the second fixed row, and 2 for a real district. shangqclicklistener reads it to decide
     * whether a child pick sets distance or area_id.
     */
    private int flag_shop = 0;

    // 团购

    private String holidayflag = "2", good_discountflag = "2", todayflag = "2", oldflag = "2",
            pricerange = "";
    /**
     * Never changed in this class; getGoodList always sends it as it is.
     */
    private String saleflag = "2";
    /**
     * Zero-based page of the goods list, handled the same way as shop_page.
     */
    private int good_page = 0;// 展示页码

    /**
     * True from callBeforeDataBack until callAfterDataBack for DISTRICT_LIST. While it is set,
     * quyuclicklistener ignores row taps.
     */
    private boolean gettingcircle = false;
    /**
     * selectid is the id of the district row picked last, and the AREA_LIST reply caches its
     * circles under that id. selectname is the name of the child row picked last, which becomes
     * the district label.
     */
    private String selectid, selectname;

    /**
     * Stays null until the first DISTRICT_LIST success. While it is null, a tap on the district
     * bar requests the list instead of opening the popup.
     */
    private ArrayList<DistrictInfor> districtItems; // 区域对象集合

    /**
     * circleItems holds the children of a district row, rebuilt on each AREA_LIST reply that is
     * not keytype "2".
     */
    private ArrayList<TypeInfor> circleItems, distanceItems; // 商圈对象和距离对象集合
    /**
     * Built once from an AREA_LIST reply with keytype "2" and reused on later taps of the second
     * fixed district row.
     */
    private ArrayList<TypeInfor> hotcircles;

    /**
     * typeItems holds the top-level categories from TYPE_LIST with parentid "0", with an
     * all-categories entry placed at index 0. typeItems_2 is the copy made by savetypes(1) in the
     * same order, and showTypePopMenu builds its rows from it.
     */
    private ArrayList<TypeInfor> typeItems = new ArrayList<>(); // 一级分类
    private ArrayList<TypeInfor> typeItems_2 = new ArrayList<>();
    /**
     * The top-level category the user last expanded in the type popup. Its id decides whether a
     * child pick opens TypeHotelActivity.
     */
    private TypeInfor typeInfor;
    /**
     * sel is the name of the expanded top-level category, used as the label when its all entry is
     * picked. selcircle is the name of the picked child, or null.
     */
    private String sel, selcircle;
    /**
     * Row index of the last top-level category tap, where 0 is the all-categories row. Because
     * savetypes copies in order, it also indexes typeItems_2.
     */
    private int current_type2_sel = 0;
    // popupwindow

    private ArrayList<PopItem> tuijianItems;
    /**
     * All three sort, district and type popups are created on first use and then reused, with
     * their rows reset on each open.
     */
    private DistrictPopupMenu districtPopMenu;
    private MapTypePopupMenu typePopMenu;
    private OrderbyPopupMenu tuiJianPopMenu = null;

    /**
     * Holds the check-mark images of the shop popup in isSelected's index order, so setVisibleShop
     * can show or hide one by index.
     */
    private ArrayList<ImageView> images_shop = new ArrayList<>();
    /**
     * Both role switches start on, which matches shop_role "0". isAllkind starts on, and the five
     * single filters start off to match their "2" strings.
     */
    private boolean isShop = true, isWei = true, isAllkind = true, isDing = false, isWai = false,
            isZhe = false, isRe = false, isOpen = false;
    /**
     * One entry per check-mark row: 0 for all, 1 for ding (bookflag), 2 for wai (outflag), 3 for
     * zhe (shop_discountflag), 4 for re (hotflag) and 5 for open (openflag).
     */
    private ArrayList<Boolean> isSelected = new ArrayList<>();
    /**
     * Cleared the first time the shop tab is selected, so the shop list is fetched automatically
     * only once.
     */
    private boolean isFirst = true;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. textView, text_type, type and keyword are used
        // right after that call, so they must already be assigned by then.
        setContentView(R.layout.activity_firstpagesearchresult);
        super.onCreate(savedInstanceState);
        // token stays the empty string when no user is stored, and requests are then sent with it
        // empty.
        user = hm_rrgoApplication.getInstance_2().getUser_2();
        if (user != null) {
            token = user.getToken();
        }
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat"); // 取出定位数据
        // getExras always sets type to the id "0" all entry, so type_id starts at "0" and the
        // category label shows that entry's name.
        type_id = type.getId();
        district_name = getCityName();
        textView.setText(keyword);
        text_type.setText(type.getName());
        // Entries are added in the fixed index order that setListener_shop and setVisibleShop rely
        // on, so the six add calls must keep this order.
        isSelected.add(0, isAllkind);
        isSelected.add(1, isDing);
        isSelected.add(2, isWai);
        isSelected.add(3, isZhe);
        isSelected.add(4, isRe);
        isSelected.add(5, isOpen);
        // Stores the current city as the application's district, with every other field left
        // empty.
        hm_rrgoApplication.getInstance_2()
                .setDistrictInfor(new DistrictInfor(getCityId(),
                        getCityName(), "", "", "", "", "", ""));
        // The goods tab is the one shown first, so only the goods list is requested here.
        getGoodList();

    }

    /**
     * Sends the whole current shop filter state together with shop_page. Callers set shop_page
     * first: 0 for a refresh, or one more than before for load-more. The SHOP_LIST reply reads the
     * page value back to decide between replacing and appending.
     */
    private void getShopList() {
        getNetWorker().shopList(token, "1", "0", keyword, area_id, distance,
                type_id, orderby, bookflag, openflag, outflag,
                shop_discountflag, hotflag, shop_role, district_name, lng, lat,
                shop_page, "", "", "0");
    }

    /**
     * Shares keyword, distance, type_id, district_name, orderby, location and area_id with the
     * shop request, so a district, category or sort choice applies to whichever tab is reloaded
     * next.
     */
    private void getGoodList() {// 团购展示

        getNetWorker().goodsList(token, "1", "0", keyword, distance, type_id,
                holidayflag, good_discountflag, todayflag, oldflag, pricerange,
                district_name, orderby, lng, lat, "0", saleflag, good_page, "",
                "", area_id, "0");
    }

    /**
     * Asks for the districts of the current city. callBeforeDataBack shows a progress dialog, and
     * the success branch opens the district popup.
     */
    private void getDistrictList() {
        getNetWorker().districtList(getCityId());
    }

    /**
     * Runs for every request type, but only the three handled here change anything. DISTRICT_LIST
     * ends the gettingcircle guard and closes the progress dialog.
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // A list response shows its list only while its tab, recorded in flag, is the current one.
        switch (information) {
            case DISTRICT_LIST:
                gettingcircle = false;
                cancelProgressDialog();
                break;

            case GOODS_LIST:
                // Hides the bar that a sort change or the first shop-tab open put up. This also
                // lets showOrderbyPopMenu open again.
                progressBar.setVisibility(View.GONE);
                // For example, if the user switches to the shop tab while a goods reload is still
                // in flight, the goods reply only hides the bar and leaves the shop layout
                // showing.
                if (flag == 2) {
                    layout_shop.setVisibility(View.GONE);
                    layout_good.setVisibility(View.VISIBLE);
                }
                break;
            case SHOP_LIST:
                progressBar.setVisibility(View.GONE);
                if (flag == 1) {
                    layout_shop.setVisibility(View.VISIBLE);
                    layout_good.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles request failures for the district and list requests; other request types fall
     * through untouched.
     */
    @SuppressLint("NewApi")
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DISTRICT_LIST:
                // The popup may not exist yet on the first fetch, because it is only created after
                // a district reply succeeds.
                if (districtPopMenu != null) {
                    districtPopMenu.dimiss();
                }
                showTextDialog("获取数据失败");
                break;
            case GOODS_LIST:
                // A failed refresh still runs freshdata so the list gets its adapter and
                // empty-state text. A failed load-more reports the failure and steps the page back.
                String page1 = netTask.getParams().get("page");
                if ("0".equals(page1)) {
                    layout_good.refreshFailed();
                    freshdata(1);
                } else {
                    layout_good.loadmoreFailed();
                    // Undoes the increment made in onStartLoadmore, so the next load-more asks for
                    // the same page again. For example, a failure on page 2 sets good_page back to
                    // 1, and the next load-more requests 2 again.
                    good_page--;
                }
                break;
            case SHOP_LIST:
                // Follows the same refresh and load-more split as the goods failure branch above,
                // with the shop layout and shop_page.
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout_shop.refreshFailed();
                    freshdata(0);
                } else {
                    shop_page--;
                    layout_shop.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches successful replies. List replies update the shared lists and paging state, while
     * district, area and type replies build popup rows and cache them in the application object.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DISTRICT_LIST: {
                HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
                ArrayList<DistrictInfor> infors = dResult.getObjects();
                // Rebuilt on each success. Two fixed rows with ids 100000 and 100001 go in first
                // because quyuclicklistener treats positions 0 and 1 specially, so server
                // districts start at index 2.
                districtItems = new ArrayList<>();

                districtItems.add(0, new DistrictInfor("100000", "附近", "", "", "",
                        "", "", ""));
                districtItems.add(1, new DistrictInfor("100001", "热门商圈", "", "",
                        "", "", "", ""));

                districtItems.addAll(infors);

                // The popup is shown before savetypes(0) stores the same list in the application
                // object.
                showDistrictPopMenu(layout_district);

                savetypes(0);
                break;
            }

            case GOODS_LIST: {
                // A page value of "0" means this reply answers a refresh, so it replaces the list.
                // Any other value appends.
                String page1 = netTask.getParams().get("page");
                HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
                ArrayList<GoodsListInfor> goodInfors = gResult.getObjects();
                if ("0".equals(page1)) {
                    layout_good.refreshSuccess();

                    goods.clear();
                    goods.addAll(goodInfors);
                    // 设置加载跟多是否可用
                    hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    // Load-more is turned on only when the first page is full. With a page size of
                    // 20, a reply of 13 items disables it. A reply of exactly 20 enables it, and
                    // if the next page then comes back empty, the branch below disables it and
                    // shows a toast.
                    if (goodInfors.size() < sysPagesize) {
                        layout_good.setLoadmoreable(false);
                    } else {
                        layout_good.setLoadmoreable(true);
                    }
                } else {
                    layout_good.loadmoreSuccess();
                    // An empty later page is treated as the end of the results.
                    if (goodInfors.size() > 0) {
                        goods.addAll(goodInfors);
                    } else {
                        layout_good.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // Runs after both branches so the adapter gets created or notified in either case.
                freshdata(1);
                break;
            }
            case AREA_LIST: {
                HemaPageArrayResult<TypeInfor> cResult = (HemaPageArrayResult<TypeInfor>) baseResult;
                ArrayList<TypeInfor> tps1;
                // keytype "2" answers the second fixed district row (hot circles), and any other
                // value answers a real district row.
                String ketype = netTask.getParams().get("keytype");
                if ("2".equals(ketype)) {
                    hotcircles = new ArrayList<TypeInfor>();

                    // The first row gets a fixed id. A pick at position 0 in shangqclicklistener
                    // sets area_id to "0" whatever that id is.
                    hotcircles.add(0, new TypeInfor("20000", "全部商圈"));

                    tps1 = cResult.getObjects();

                    if (tps1 != null && tps1.size() > 0) {
                        TypeInfor c;
                        for (TypeInfor t : tps1) {
                            c = new TypeInfor(t.getId(), t.getName());
                            hotcircles.add(c);
                        }
                    }

                    // Cached under selectid, the id of the district row that started the request.
                    hm_rrgoApplication.getInstance_2().addDistrict(
                            selectid, hotcircles);

                    districtPopMenu.setitems2(hotcircles, false);
                } else {
                    circleItems = new ArrayList<TypeInfor>();

                    // As in the hot-circles branch, an all-circles row goes first with its own
                    // fixed id, and picking it clears area_id.
                    circleItems.add(0, new TypeInfor("20001", "全部商圈"));

                    tps1 = cResult.getObjects();

                    if (tps1 != null && tps1.size() > 0) {
                        TypeInfor c;
                        for (TypeInfor t : tps1) {
                            c = new TypeInfor(t.getId(), t.getName());
                            circleItems.add(c);
                        }
                    }

                    hm_rrgoApplication.getInstance_2().addDistrict(
                            selectid, circleItems);

                    districtPopMenu.setitems2(circleItems, false);
                }
                break;
            }
            case SHOP_LIST: {

                String page = netTask.getParams().get("page");
                HemaPageArrayResult<ShopListInfor> sResult = (HemaPageArrayResult<ShopListInfor>) baseResult;
                ArrayList<ShopListInfor> cashs = sResult.getObjects();
                if ("0".equals(page)) {
                    layout_shop.refreshSuccess();
                    shops.clear();
                    shops.addAll(cashs);
                    // 设置加载跟多是否可用
                    hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    if (cashs.size() < sysPagesize) {
                        layout_shop.setLoadmoreable(false);
                    } else {
                        layout_shop.setLoadmoreable(true);
                    }
                } else {
                    layout_shop.loadmoreSuccess();
                    if (cashs.size() > 0) {
                        shops.addAll(cashs);
                    } else {
                        layout_shop.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshdata(0);
                break;
            }

            case TYPE_LIST: {
                HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
                String keytype = netTask.getParams().get("keytype");
                ArrayList<TypeInfor> tps = tResult.getObjects();
                // keytype "4" answers the first fixed district row. Its first entry is the nearby
                // row with id 10000. Because flag_shop is 0 for this row, a child pick sends the
                // child's name as distance, and position 0 sends "0".
                if ("4".equals(keytype)) {
                    ArrayList<TypeInfor> circles = new ArrayList<TypeInfor>();
                    String areaid = "100001";
                    circles.add(0, new TypeInfor("10000", "附近"));

                    if (tps != null && tps.size() > 0) {
                        TypeInfor c;
                        for (TypeInfor t : tps) {
                            c = new TypeInfor(t.getId(), t.getName());
                            circles.add(c);
                        }
                    }

                    // The distance rows are cached under the fixed key "100001".
                    hm_rrgoApplication.getInstance_2().addDistrict(areaid,
                            circles);

                    districtPopMenu.setitems2(circles, false);
                } else if ("2".equals(keytype)) {
                    String parentid = netTask.getParams()
                            .get("parentid");
                    if ("0".equals(parentid)) {
                        typeItems = new ArrayList<TypeInfor>();

                        typeItems.add(0, new TypeInfor("30000", "全部分类"));
                        typeItems.addAll(tps);

                        // showTypePopMenu builds its rows from typeItems_2, which at this point
                        // still holds the previous copy. setitems on the next line replaces those
                        // rows with the fresh typeItems, and savetypes(1) then refreshes
                        // typeItems_2.
                        showTypePopMenu(layout_type);

                        typePopMenu.setitems(typeItems, 0);

                        savetypes(1);

                    } else {
                        String areaid = parentid;
                        ArrayList<TypeInfor> circles = new ArrayList<TypeInfor>();
                        ArrayList<TypeInfor> tps1 = tResult.getObjects();
                        TypeInfor c;
                        // The first child row carries the parent's id. Picking it therefore sets
                        // type_id to the whole parent category rather than "0".
                        circles.add(new TypeInfor(typeInfor.getId(), "全部分类"));
                        if (tps1 != null && tps1.size() > 0) {
                            for (TypeInfor t : tps1) {
                                c = new TypeInfor(t.getId(), t.getName());
                                circles.add(c);
                            }
                        }

                        // The children are cached under the parent id that was sent with the
                        // request.
                        hm_rrgoApplication.getInstance_2().addtypes(
                                areaid, circles);

                        typePopMenu.setitems2(circles, false);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pass 0 for the shop list and any other value for the goods list. Each adapter is created on
     * the first call and bound to its list view, and later calls only notify it that its list has
     * changed.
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
     * Only the district request gets a blocking dialog and the gettingcircle guard. List requests
     * use progressBar or the refresh layouts instead.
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
     * Binds the main layout's title bar, the four filter bars and the two list areas. Views inside
     * the popups are bound separately, each time a popup opens.
     */
    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (ImageButton) findViewById(R.id.title_btn_right);
        title_shop = (LinearLayout) findViewById(R.id.title_text);
        image_shop = (ImageView) findViewById(R.id.imageview);
        title_good = (LinearLayout) findViewById(R.id.title_text1);
        image_good = (ImageView) findViewById(R.id.imageview_0);
        textView = (TextView) findViewById(R.id.title_text2);
        image_close = (ImageView) findViewById(R.id.title_btn_code);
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
     * The category always starts as the id "0" all entry. keyword is null when the starting intent
     * has no "keyword" extra.
     */
    @Override
    protected void getExras() {
        type = new TypeInfor("0", "全部");
        keyword = mIntent.getStringExtra("keyword");
    }

    /**
     * Wires the title bar, tabs, paging and the four filter bars. The bars open popups whose row
     * clicks change the filter fields and reload the active tab.
     */
    @Override
    @SuppressLint("NewApi")
    protected void setListener() {
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title button is hidden and gets no listener.
        right.setVisibility(View.INVISIBLE);
        // Switching tabs only changes flag and which layout shows. The inactive tab keeps its last
        // results until a reload is made while it is active.
        title_shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                image_shop.setVisibility(View.VISIBLE);
                image_good.setVisibility(View.INVISIBLE);
                layout_shop.setVisibility(View.VISIBLE);
                layout_good.setVisibility(View.GONE);
                // The first selection of the shop tab fetches page 0 and shows progressBar, which
                // callAfterDataBack hides again.
                if (isFirst) {
                    getShopList();
                    progressBar.setVisibility(View.VISIBLE);
                    isFirst = false;
                }
            }
        });
        // No request is made here, because the goods list was already requested in onCreate.
        title_good.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                image_shop.setVisibility(View.INVISIBLE);
                image_good.setVisibility(View.VISIBLE);
                layout_shop.setVisibility(View.GONE);
                layout_good.setVisibility(View.VISIBLE);
            }
        });
        // A refresh resets the page to 0. Load-more increments the page before the request, and a
        // failed load-more steps it back in callBackForGetDataFailed.
        layout_shop.setOnStartListener(new OnStartListener() {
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
        layout_good.setOnStartListener(new OnStartListener() {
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
        // The first tap fetches the districts, and the success callback opens the popup. Later
        // taps reuse districtItems.
        layout_district.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (districtItems == null) {
                    getDistrictList();
                } else {
                    showDistrictPopMenu(v);
                }
            }
        });

        // typeItems starts as an empty list rather than null, so the size check is what triggers
        // the first fetch of top-level categories.
        layout_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeItems == null || typeItems.size() == 0) {
                    getNetWorker().typeList("2", "0", "0");
                } else {
                    showTypePopMenu(v);
                }
            }
        });
        layout_orderby.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderbyPopMenu(v);
            }
        });
        // The filter bar opens the shop popup on the shop tab and the goods popup otherwise, so
        // each tab has its own filter set.
        layout_select.setOnClickListener(new OnClickListener() {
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
     * Each open dismisses any earlier window and inflates a new one. It then binds the rows, draws
     * the check marks from the applied flag strings, and attaches the row listeners and the apply
     * button.
     */
    private void showSelectShopPopMenu(View v) {
        if (shopWindow != null) {
            shopWindow.dismiss();
        }
        shopWindow = new PopupWindow(mContext);
        shopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        shopWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        shopWindow.setBackgroundDrawable(new BitmapDrawable());
        shopWindow.setFocusable(true);
        shopWindow.setAnimationStyle(R.style.PopupAnimation);
        shopViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.pop_selectshop, null);
        shopWindow.setContentView(shopViewGroup);
        text_select.setTextColor(mContext.getResources().getColor(
                R.color.hong));
        text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.img_coupon_up_s, 0);
        findview_shop(shopViewGroup);
        // The transparent ColorDrawable replaces the BitmapDrawable set above as the window
        // background before the popup is shown.
        ColorDrawable cd = new ColorDrawable(0);
        shopWindow.setBackgroundDrawable(cd);
        shopWindow.showAsDropDown(layout_select);
        shopWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                text_select.setTextColor(mContext.getResources().getColor(
                        R.color.type_normal));
                text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.img_coupon_down_n, 0);
            }
        });
        // 初始化选项状态
        if (isAllkind) {
            image_allkind.setVisibility(View.VISIBLE);
        } else {
            image_allkind.setVisibility(View.INVISIBLE);
        }
        // Each is* boolean is resynced from its applied flag string. Rows toggled but not applied
        // last time therefore show again as off, while isAllkind keeps its own boolean state.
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

        // Every row shares one listener, which tells the rows apart by view id.
        setListener_shop(layout_allkind);
        setListener_shop(layout_ding);
        setListener_shop(layout_wai);
        setListener_shop(layout_zhe);
        setListener_shop(layout_re);
        setListener_shop(layout_sshop);
        setListener_shop(layout_wei);
        setListener_shop(layout_open);
        // The apply button closes the popup, restores the filter label and reloads shops from page
        // 0.
        text_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shopWindow.dismiss();
                text_select.setTextColor(mContext.getResources().getColor(
                        R.color.type_normal));
                text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.img_coupon_down_n, 0);
                shop_page = 0;
                // With both role rows switched off, no request is sent, and a dialog asks for at
                // least one role.
                if (isWei || isShop) {
                    getShopList();

                } else {
                    showTextDialog("抱歉，请至少选择一种商家分类");
                }
            }
        });
    }

    /**
     * The layout_0 row (all) clears every single filter string to "2". The other check rows toggle
     * their entry through setVisibleShop and then copy it into their flag string. Note the
     * mapping: layout_2 is the open row at index 5, while layouts 3 to 5 use indexes 2 to 4.
     */
    private void setListener_shop(View view) {
        view.setOnClickListener(new OnClickListener() {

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
                    // The two role rows toggle their image and recompute shop_role from both
                    // switches. For example, with both on, tapping this row gives isShop false,
                    // and with isWei still true, shop_role becomes "2".
                    case R.id.layout_6:
                        if (isShop) {
                            isShop = false;
                            image_sshop
                                    .setImageResource(R.drawable.img_shop_n);
                            if (isWei) {
                                shop_role = "2";
                            } else {
                                shop_role = "3";
                            }
                        } else {
                            isShop = true;
                            image_sshop
                                    .setImageResource(R.drawable.img_shop_s);
                            if (isWei) {
                                shop_role = "0";
                            } else {
                                shop_role = "1";
                            }
                        }
                        break;
                    // For example, with isShop off and isWei on (shop_role "2"), tapping this row
                    // turns both off and sets shop_role to "3". The apply button will then refuse
                    // to reload.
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

    /**
     * Keeps "all" and the single filters exclusive. Index 0 toggles "all" and clears indexes 1 to
     * 5. Any other index first clears "all" and then toggles itself. For example, with "all" on,
     * tapping index 3 leaves only index 3 selected.
     */
    private void setVisibleShop(int position) {
        if (position == 0) {
            if (isAllkind == true) {
                isAllkind = false;
                isSelected.set(0, false);
                image_allkind.setVisibility(View.INVISIBLE);
            } else {
                isAllkind = true;
                isSelected.set(0, true);
                image_allkind.setVisibility(View.VISIBLE);
            }
            // The loop starts at 1 so that the "all" entry just set above is not overwritten.
            for (int i = 1; i < isSelected.size(); i++) {
                isSelected.set(i, false);
                images_shop.get(i).setVisibility(View.INVISIBLE);
            }
            return;
        } else if (isAllkind) {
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

    /**
     * Binds the views of the newly inflated shop popup. Row ids and image ids share the same
     * suffix, with layout_2 and imageview_2 being the open row.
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

        // These entries are added in isSelected's order, so image_open is placed at index 5 even
        // though its view id ends in 2.
        images_shop.add(0, image_allkind);
        images_shop.add(1, image_ding);
        images_shop.add(2, image_wai);
        images_shop.add(3, image_zhe);
        images_shop.add(4, image_re);
        images_shop.add(5, image_open);
    }

    /**
     * Works like the shop popup: it closes any earlier window, inflates a new one and attaches the
     * apply and reset buttons. Its state comes from the four goods flag strings and pricerange.
     */
    private void showSelectGoodPopMenu(View v) {
        if (goodWindow != null) {
            goodWindow.dismiss();
        }
        goodWindow = new PopupWindow(mContext);
        goodWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        goodWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        goodWindow.setBackgroundDrawable(new BitmapDrawable());
        goodWindow.setFocusable(true);
        goodWindow.setAnimationStyle(R.style.PopupAnimation);
        goodViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.pop_selectgood, null);
        goodWindow.setContentView(goodViewGroup);
        goodWindow.showAsDropDown(v);
        text_select.setTextColor(mContext.getResources().getColor(
                R.color.hong));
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
        // A new slider is made on each open, so the range it shows comes only from pricerange,
        // which is restored below.
        seekBar = new RangeSeekBar<>(0, 999, mContext);
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
                                                    Integer minValue, Integer maxValue) {
                String min = String.valueOf(minValue);
                // The minimum is sent as is, but the maximum is scaled. For example, minValue 5
                // and maxValue 49 give "5_500".
                String max = String.valueOf((maxValue + 1) * 10);
                pricerange = min + "_" + max;
            }
        });
        checkBox_holiday.setChecked("1".equals(holidayflag));
        checkBox_discount.setChecked("1".equals(good_discountflag));
        checkBox_today.setChecked("1".equals(todayflag));
        checkBox_old.setChecked("1".equals(oldflag));
        // Reverses the scaling when the popup reopens. "5_500" puts the slider back at a minimum
        // of 5 and a maximum of 500 / 10 - 1 = 49. An empty pricerange leaves the slider at its
        // defaults.
        if (!isNull(pricerange)) {
            String[] range = pricerange.split("_");
            seekBar.setSelectedMinValue(Integer.valueOf(range[0]));
            seekBar.setSelectedMaxValue(Integer.valueOf(range[1]) / 10 - 1);
        }
        layout_range.addView(seekBar);

        // Both the rows and the checkboxes get the listener. A row tap flips its checkbox in code,
        // while a checkbox tap has already flipped itself before the listener runs.
        setListener_good(layout_holiday);
        setListener_good(layout_discount);
        setListener_good(layout_today);
        setListener_good(layout_old);
        setListener_good(checkBox_holiday);
        setListener_good(checkBox_discount);
        setListener_good(checkBox_today);
        setListener_good(checkBox_old);

        // Reset only clears the popup and the fields. Nothing is requested until the apply button
        // is pressed.
        text_reset.setOnClickListener(new OnClickListener() {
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
        // The apply button closes the popup, restores the filter label and reloads goods from page
        // 0 with the current flags and pricerange.
        text_selectgood.setOnClickListener(new OnClickListener() {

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
     * Switches on the ids inside pop_selectgood. The row ids layout_0 to layout_3 flip their
     * checkbox and set the matching flag, and the checkbox ids imageview_0 to imageview_3 copy the
     * checkbox's new state into the flag.
     */
    private void setListener_good(View view) {
        view.setOnClickListener(new OnClickListener() {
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
                    // A CheckBox toggles its checked state before its click listener runs. Reading
                    // isChecked here therefore gives the state the user has just chosen.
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
                    default:
                        break;
                }
            }
        });
    }

    /**
     * layout_range is the container that receives each new seekBar.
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

    /**
     * Applies a sort choice. It stores the item's id in orderby, hides both lists behind
     * progressBar and reloads the active tab from page 0.
     */
    private OnItemClickListener popItemClickListener2 = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            PopItem item = (PopItem) parent.getItemAtPosition(position);
            // 设置显示文本
            text_orderby.setText(item.name);
            orderby = item.getId();
            // Clears every check mark here and marks the chosen item at the end, so exactly one
            // sort item stays checked for the next open.
            for (PopItem it : tuijianItems) {
                it.checked = false;
            }
            tuiJianPopMenu.dimiss();

            // While progressBar is visible, showOrderbyPopMenu will not open. callAfterDataBack
            // hides the bar and shows the list for the active tab.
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
    /**
     * Handles a tap on a top-level category row. The all row applies at once, and any other row
     * fills the second column from the cache or from a TYPE_LIST request.
     */
    private OnItemClickListener quyuclicklistener1 = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            typePopMenu.setitems_sel(position);

            current_type2_sel = position;
            // Position 0 is the all-categories row. It clears the child selection, empties the
            // second column, sets type_id to "0" and reloads at once.
            if (position == 0) {
                selcircle = null;
                typePopMenu.setitems2(null, true);
                typePopMenu.dimiss();
                text_type.setText("全部分类");
                text_type.setTag(null);
                type_id = "0";
                if (flag==1){
                    shop_page = 0;
                    getShopList();
                }else {
                    good_page = 0;
                    getGoodList();
                }

            } else {
                // Remembers the parent category so the child listener can label it and check its
                // id. When nothing is cached, type_id is set to the parent id before the request,
                // but no reload happens until a child is picked.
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
     * Handles a tap on a child category row. The picked row's TypeInfor is read from the view tag
     * under R.id.TAG.
     */
    private OnItemClickListener shangqclicklistener1 = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);

            // A row without a tag sets no child, and the category filter falls back to "0".
            if (c != null) {
                selcircle = c.getName();
                type_id = c.getId();
            } else {
                selcircle = null;
                type_id = "0";
            }
            if (isNull(selcircle)) {
                if (current_type2_sel == 0) {
                    text_type.setText(sel);

                    text_type.setTag("全部分类");
                } else {
                    // The top-level entry at current_type2_sel in typeItems_2 supplies the label
                    // and the type_id, because that list shares typeItems' order.
                    TypeInfor disstr = typeItems_2.get(current_type2_sel);

                    String disname = disstr.getName();
                    text_type.setText(disname);
                    text_type.setTag(disstr);
                    selcircle = disname;
                    type_id = disstr.getId();
                    // A parent category with id "2" opens TypeHotelActivity with that category and
                    // returns early. The popup stays open and neither list is reloaded.
                    if (typeInfor.getId().equals("2")) {
                        Intent it = new Intent(mContext, TypeHotelActivity.class);
                        it.putExtra("type", typeInfor);
                        startActivity(it);
                        return;
                    }
                }
            } else {
                TypeInfor disstr = typeItems_2.get(current_type2_sel);
                if (typeInfor.getId().equals("2")) {
                    Intent it = new Intent(mContext, TypeHotelActivity.class);
                    it.putExtra("type", typeInfor);
                    startActivity(it);
                    return;
                }
                // Position 0 is the all row of the children, so the label shows the parent's name.
                // The tag always holds the top-level entry, which showTypePopMenu later uses to
                // restore the selection.
                if (position == 0) {
                    text_type.setText(sel);
                } else {
                    text_type.setText(selcircle);
                }
                text_type.setTag(disstr);
            }

            // Closes the popup and reloads only the active tab from page 0.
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
     * Handles a tap on a top-level district row: row 0 for distance, row 1 for hot circles, and
     * any later row for a real district. Each choice fills the second column and leaves the filter
     * unchanged until a child is picked.
     */
    private OnItemClickListener quyuclicklistener = new OnItemClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Taps are ignored while a district request is in progress.
            if (!gettingcircle) {
                districtPopMenu.setitems_sel(position);
                DistrictInfor tInfor = districtItems.get(position);
                selectid = tInfor.getId();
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
                    // A real district looks up cached children by its name. On a miss, it requests
                    // keytype "1" with the city name and district name joined together.
                    flag_shop = 2;
                    DistrictInfor areastr = districtItems.get(position);
                    String areaid = areastr.getName();
                    ArrayList<TypeInfor> circles = hm_rrgoApplication.getInstance_2()
                            .getcircles(areaid);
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
     * Handles a tap on a child district row. Depending on flag_shop, the pick becomes either the
     * distance filter or the area filter, and it always clears the other one.
     */
    private OnItemClickListener shangqclicklistener = new OnItemClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);

            if (c != null) {

                selectname = c.getName();
            } else {
                selectname = null;
            }

            // From the distance row, area_id is cleared. Position 0 (nearby) sends distance "0",
            // and any other child sends its name as distance.
            if (flag_shop == 0) {
                area_id = "0";
                if (position == 0) {
                    distance = "0";
                } else {
                    distance = selectname;
                }
            } else {
                // From circle rows, distance is cleared. Position 0 (all circles) sends area_id
                // "0", and any other child sends its own id.
                distance = "0";
                if (position == 0) {
                    area_id = "0";
                } else {
                    area_id = c.getId();
                }
            }

            // selectname is null for an untagged row, so the label is set to null in that case.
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
     * Opens only when progressBar is hidden, so no new sort can start while a sorted reload is
     * still pending.
     */
    private void showOrderbyPopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            text_orderby.setTextColor(mContext.getResources().getColor(
                    R.color.hong));
            text_orderby.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.img_coupon_up_s, 0);
            // Built once. The first item is checked with id "3", which matches the initial orderby
            // value.
            if (tuiJianPopMenu == null) {
                tuiJianPopMenu = new OrderbyPopupMenu(this);
                tuijianItems = new ArrayList<PopItem>();

                tuijianItems.add(new PopItem("离我最近", "3", true));
                tuijianItems.add(new PopItem("评价最好", "2", false));
                tuijianItems.add(new PopItem("人气最高", "5", false));
                tuijianItems.add(new PopItem("价格最低", "8", false));
                tuijianItems.add(new PopItem("价格最高", "9", false));

                tuiJianPopMenu.setitems(tuijianItems);
            }

            // The click and dismiss listeners are attached again on every open; dismiss type 2
            // restores the sort label.
            tuiJianPopMenu.setlistviewclick(popItemClickListener2);
            tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));

            tuiJianPopMenu.showAsDropDown(v);

        }
    }

    /**
     * Opens the type popup with the previously chosen top-level category selected, and its cached
     * children shown when there are any.
     */
    private void showTypePopMenu(View view) {

        ArrayList<TypeInfor> areas_str = new ArrayList<TypeInfor>();

        int sel_index = 0;
        int i = 0;
        TypeInfor disselstr;
        boolean found = false;
        // Makes fresh row objects from typeItems_2; both branches add the same copy.
        for (TypeInfor str : typeItems_2) {
            if (str.getName().equals("全部分类")) {
                areas_str.add(new TypeInfor(str.getId(), str.getName()));

            } else {
                areas_str.add(new TypeInfor(str.getId(), str.getName()));
            }
        }
        // The tag holds the top-level TypeInfor set by shangqclicklistener1. When it is null,
        // sel_index stays 0.
        disselstr = (TypeInfor) text_type.getTag();
        String dis_name;
        String dis_id = "";
        if (disselstr != null) {
            dis_name = disselstr.getName();
            dis_id = disselstr.getId();
            // i counts the rows before the first name match. For example, a match on the third row
            // gives i = 2 and sel_index 2. With no match, sel_index stays 0.
            for (TypeInfor str : areas_str) {
                if (dis_name.equals(str.getName())) {
                    found = true;
                    break;
                }
                i++;
            }
        }
        if (found) {
            sel_index = i;
        }

        ArrayList<TypeInfor> selcircles = null;
        // Children are looked up only for a non-zero selection, because row 0 is all categories
        // and has none.
        if (sel_index != 0) {
            if (!isNull(dis_id)) {
                selcircles = hm_rrgoApplication.getInstance_2()
                        .getcircles(dis_id);
            }
        }

        text_type.setTextColor(mContext.getResources().getColor(R.color.hong));
        text_type.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.img_coupon_up_s, 0);

        if (typePopMenu == null) {
            typePopMenu = new MapTypePopupMenu(mContext, areas_str, sel_index);
        } else {
            typePopMenu.setitems(areas_str, sel_index);
        }

        // With the all row selected, the second column is emptied.
        if (sel_index == 0) {
            typePopMenu.setitems2(null, true);
        } else {
            typePopMenu.setitems2(selcircles, false);
        }

        typePopMenu.setlistviewclick(quyuclicklistener1);
        typePopMenu.setlistviewclick2(shangqclicklistener1);
        typePopMenu.setondismisslisener(new OnDismissListener(1));
        typePopMenu.showAsDropDown(view);
    }

    /**
     * Restores a filter label to its normal color and down arrow when its popup closes. Type 0 is
     * the district label, 1 the category label and 2 the sort label. The no-argument constructor
     * leaves type at 0.
     */
    private class OnDismissListener implements
            android.widget.PopupWindow.OnDismissListener {
        int type = 0;

        public OnDismissListener(int type) {
            this.type = type;
        }

        public OnDismissListener() {
            super();
        }

        @Override
        public void onDismiss() {
            switch (type) {
                case 0:
                    text_district.setTextColor(mContext.getResources()
                            .getColor(R.color.type_normal));
                    text_district
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.img_coupon_down_n,
                                    0);
                    break;
                case 1:
                    text_type.setTextColor(mContext.getResources().getColor(
                            R.color.type_normal));
                    text_type
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.img_coupon_down_n,
                                    0);
                    break;
                case 2:
                    text_orderby.setTextColor(mContext.getResources().getColor(
                            R.color.type_normal));
                    text_orderby
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.img_coupon_down_n,
                                    0);
                    break;
            }

        }

    }

    /**
     * Pass 0 to store districtItems in the application object. Any other value copies typeItems
     * into typeItems_2 and stores a second copy in the application object.
     */
    private void savetypes(int type) {
        if (type == 0) {
            if (districtItems != null) {
                if (distanceItems != null && distanceItems.size() > 0) {
                    distanceItems.clear();
                }
                hm_rrgoApplication.getInstance_2()
                        .addDistricts(districtItems);
            }
        } else {
            if (typeItems != null) {
                ArrayList<TypeInfor> dislis = new ArrayList<TypeInfor>();
                // typeItems_2 is cleared first, so repeated TYPE_LIST replies replace it instead
                // of appending duplicate rows.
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
     * Highlights the district label, then creates the popup or resets its rows to districtItems
     * with row 0 selected. It attaches the row and child listeners and a dismiss listener of type
     * 0, which restores the label.
     */
    @SuppressLint("NewApi")
    private void showDistrictPopMenu(View v) {
        text_district.setTextColor(mContext.getResources().getColor(
                R.color.hong));
        text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.img_coupon_down_s, 0);
        if (districtPopMenu == null) {
            districtPopMenu = new DistrictPopupMenu(mContext, districtItems, 0);
        } else {
            districtPopMenu.setitems(districtItems, 0);
        }
        districtPopMenu.setlistviewclick(quyuclicklistener);
        districtPopMenu.setlistviewclick2(shangqclicklistener);
        districtPopMenu.setondismisslisener(new OnDismissListener(0));
        districtPopMenu.showAsDropDown(v);
    }

}
