/*
 * Shows a category's shops or goods as two paged lists that the user narrows by district or
 * distance, sort order, sub-category level and a stay date range. The category comes from the
 * launching intent, and `flag` records which tab is active (1 for shops, 2 for goods). Every
 * filter change resets that tab's page to 0 and sends a new request carrying all the filter fields
 * at once. The network callbacks then fill the shared lists, set paging state and swap which list
 * is visible. The district, sort and category popups are built lazily; their data is fetched on
 * first use and handed to the application object.
 */
package com.welvatro.rrg.activity;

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
import com.welvatro.rrg.view.HuodongPopupMenu;
import com.welvatro.rrg.view.OrderbyPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TypeHotelActivity extends BaseActivity{

	/**
	 * Read from the "type" intent extra in getExras(); onCreate dereferences it for type_id, so
	 * the launching intent must carry a serializable "type" extra.
	 */
	private TypeInfor type;
	private ImageButton left;
	private ImageButton right;
	private LinearLayout title_shop;
	private ImageView image_shop;
	private LinearLayout title_good;
	private ImageView image_good;
	
	private LinearLayout layout_select;
	private TextView text_select;
	
	private LinearLayout layout_orderby;
	private TextView text_orderby;
	
	private LinearLayout layout_district;
	private TextView text_district;
	
	private LinearLayout layout_time;
	private TextView text_time;
	
	private ArrayList<TypeInfor> types;
	private ArrayList<DistrictInfor> districtItems;
	private ArrayList<TypeInfor> distanceItems;
	private ArrayList<TypeInfor> circleItems;
	private ArrayList<TypeInfor> hotcircles;
	
	private ArrayList<PopItem> tuijianItems;
	
	
	private RefreshLoadmoreLayout layout_shop;
	private XtomListView mListView_shop;
	private RefreshLoadmoreLayout layout_good;
	private XtomListView mListView_good;
	private ArrayList<ShopListInfor> shops = new ArrayList<ShopListInfor>();
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	private ShopListAdapter adapter_shop;
	private GoodListAdapter adapter_good;
	
	/**
	 * 1 means the shop tab is active and 2 the goods tab; every filter listener reloads shops when
	 * this is 1 and goods otherwise.
	 */
	private int flag = 1;
	private ProgressBar progressBar;
	
	private String lng; 
	private String lat; 
	private String type_id; 
	private String token = "";
	
	/**
	 * "0" means no business-circle filter; shangqclicklistener sets it to a circle id, or back to
	 * "0" for the "all" row.
	 */
	private String area_id = "0";
	/**
	 * "0" means no distance filter; in nearby mode it holds the name of the chosen distance row.
	 */
	private String distance = "0";
	private String orderby = "1";
	private User user;
	private String district_name;
	
	/**
	 * Set by quyuclicklistener from the first-column row: 0 for the nearby row, 1 for hot circles,
	 * 2 for a real district. shangqclicklistener uses it to decide whether the second-column
	 * choice fills distance or area_id.
	 */
	private int flag_shop = 0;//选择商圈和附近标识
	/**
	 * Id of the last tapped first-column row; AREA_LIST results are stored in the application
	 * under this key.
	 */
	private String selectid;
	private String selectname;
	/**
	 * Zero-based page indexes; callbacks read the request's "page" parameter and treat "0" as a
	 * refresh and anything else as a load-more.
	 */
	private int shop_page = 0;
	private int good_page = 0;
	/**
	 * True between callBeforeDataBack and callAfterDataBack for DISTRICT_LIST; quyuclicklistener
	 * ignores taps while it is set.
	 */
	private boolean gettingcircle = false; //正在获取商区
	/**
	 * Both dates use yyyy-MM-dd; onActivityResult depends on that layout when it trims them for
	 * the label.
	 */
	private String startdate;
	private String enddate;
	/**
	 * "0" means all sub-categories; popItemClickListener sets it from the chosen row's id.
	 */
	private String level = "0";//分类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typehotel);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		// Coordinates are kept as the stored strings and passed unchanged to both list requests.
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		type_id = type.getId();
		district_name = getCityName();
		
		
		// The label uses MM-dd while the request fields use yyyy-MM-dd; check-out defaults to
		// today plus one DAY_OF_YEAR, and Calendar rolls that over month and year ends.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		String start = sdf.format(new Date());
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		startdate = sdf1.format(new Date());
		Date dt=new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date dt1 = calendar.getTime();
		String end = sdf.format(dt1);
		enddate = sdf1.format(dt1);
		
		text_time.setText("住" + start+"\n离"+ end);
		
		// Resets the application's current district to the city itself, with every other field
		// empty.
		hm_rrgoApplication.getInstance_2().setDistrictInfor(new DistrictInfor(getCityId(), getCityName(), "", "", "", "", "", ""));
		
		// The first load is shop page 0 because flag starts at 1.
		getShopList();
	}

	/**
	 * Sends the whole current filter state, with shop_page choosing the page; any filter field
	 * must be updated before this call for the request to use it.
	 */
	private void getShopList(){
		getNetWorker().shopList(token, "1", "0", "", area_id, distance, type_id, orderby, "2", "2", "2", "2", "2", "0", district_name, lng, lat, shop_page,startdate, enddate,level);
	}
	
	private void getGoodList(){
		// Argument order differs from shopList (area_id comes last and orderby sits after
		// district_name), so new arguments must follow the goodsList signature.
		getNetWorker().goodsList(token, "1", "0", "", distance, type_id, "2", "2", "2", "2", "0", district_name, orderby, lng, lat, "0", "0", good_page,startdate, enddate,area_id,level);
	}
	
	/** 获取区域列表 */
	private void getDistrictList() {
		getNetWorker().districtList(getCityId());
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch(information) {
		case DISTRICT_LIST: //地区已获取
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
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			// Closes the district popup only if it was already built.
			if (districtPopMenu != null)
				districtPopMenu.dimiss();
			showTextDialog("获取数据失败");
			break;
		case GOODS_LIST:
			String page1 = netTask.getParams().get("page");
			if ("0".equals(page1)) {
				layout_good.refreshFailed();
				freshdata(1);
			}else{
				layout_good.loadmoreFailed();
				good_page--;
			}
			break;
		case SHOP_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout_shop.refreshFailed();
				freshdata(0);
			}else{
				layout_shop.loadmoreFailed();
				shop_page--;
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
		case DISTRICT_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> infors = dResult.getObjects();
			// Rebuilt on every success: position 0 is the nearby pseudo-district with id 100000,
			// position 1 is hot circles with id 100001, and real districts start at 2.
			// quyuclicklistener branches on these exact positions.
			districtItems = new ArrayList<DistrictInfor>();
			districtItems.add(0, new DistrictInfor("100000", "附近", "", "", "", "", "", ""));
			districtItems.add(1, new DistrictInfor("100001", "热门商圈", "", "", "", "", "", ""));
			districtItems.addAll(infors);
			// The popup is shown only once data arrives, because the first tap on layout_district
			// only starts the request.
			showDistrictPopMenu(layout_district);
			savetypes(0);
			break;
		
		case GOODS_LIST:
			String page1 = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> goodInfors = gResult.getObjects();
			// A refresh replaces the list, and load-more stays enabled only for a full page: with
			// a system page size of 20 and 15 rows returned, load-more is switched off.
			if ("0".equals(page1)) {
				layout_good.refreshSuccess();
				goods.clear();
				goods.addAll(goodInfors);
				hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (goodInfors.size() < sysPagesize) {
					layout_good.setLoadmoreable(false);
				}else{
					layout_good.setLoadmoreable(true);
				}
				
			} else {
				layout_good.loadmoreSuccess();
				if (goodInfors.size() > 0) {
					goods.addAll(goodInfors);
				}else{
					layout_good.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshdata(1);
			break;
		case AREA_LIST:
			@SuppressWarnings("unchecked")
		HemaPageArrayResult<TypeInfor> cResult = (HemaPageArrayResult<TypeInfor>) baseResult;

			// keytype "2" comes from the hot-circles row and any other value from a real district.
			// In both cases row 0 is an "all circles" entry that shangqclicklistener maps to
			// area_id "0", and the list is stored under selectid before it fills the popup's
			// second column.
			String ketype = netTask.getParams().get("keytype");
			if ("2".equals(ketype)) {
				hotcircles  = new ArrayList<TypeInfor>();
				hotcircles.add(0, new TypeInfor("20000", "全部商圈"));
				ArrayList<TypeInfor> tps1 = cResult.getObjects();
				if (tps1 != null && tps1.size() > 0) {
					for (TypeInfor t : tps1) {
						TypeInfor c = new TypeInfor(t.getId(), t.getName());
						hotcircles.add(c);
					}
				}
				hm_rrgoApplication.getInstance_2().addDistrict(selectid,hotcircles);
				districtPopMenu.setitems2(hotcircles, false);
			}else{
				circleItems  = new ArrayList<TypeInfor>();
				circleItems.add(0, new TypeInfor("20001", "全部商圈"));
				ArrayList<TypeInfor> tps1 = cResult.getObjects();
				if (tps1 != null && tps1.size() > 0) {
					for (TypeInfor t : tps1) {
						TypeInfor c = new TypeInfor(t.getId(), t.getName());
						circleItems.add(c);
					}
				}
				hm_rrgoApplication.getInstance_2().addDistrict(selectid,circleItems);
				districtPopMenu.setitems2(circleItems, false);
			}
			
			
			
			break;
		case SHOP_LIST:
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<ShopListInfor> sResult = (HemaPageArrayResult<ShopListInfor>) baseResult;
			ArrayList<ShopListInfor> cashs = sResult.getObjects();
			if ("0".equals(page)) {
				layout_shop.refreshSuccess();
				shops.clear();
				shops.addAll(cashs);
				hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (cashs.size() < sysPagesize) {
					layout_shop.setLoadmoreable(false);
				}else{
					layout_shop.setLoadmoreable(true);
				}
				
			} else {
				layout_shop.loadmoreSuccess();
				if (cashs.size() > 0) {
					shops.addAll(cashs);
				}else{
					layout_shop.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshdata(0);
			break;
		case TYPE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			String keytype = netTask.getParams().get("keytype");
			ArrayList<TypeInfor> tps = tResult.getObjects();
			// keytype "4" is the nearby distance list. It is prefixed with a "nearby" row (id
			// 10000), which shangqclicklistener maps to distance "0", and stored under the fixed
			// key 100001.
			if ("4".equals(keytype)) {
				ArrayList<TypeInfor> circles  = new ArrayList<TypeInfor>();
				circles.add(0, new TypeInfor("10000", "附近"));
				String areaid = "100001";
				if (tps != null && tps.size() > 0) {
					for (TypeInfor t : tps) {
						TypeInfor c = new TypeInfor(t.getId(), t.getName());
						circles.add(c);
					}
				}
				hm_rrgoApplication.getInstance_2().addDistrict(areaid,circles);
				districtPopMenu.setitems2(circles, false);
			}else if("6".equals(keytype)){//分类
				ArrayList<TypeInfor> circles  = new ArrayList<TypeInfor>();
				ArrayList<TypeInfor> tps1 = tResult.getObjects();
				circles.add(0,new TypeInfor("40000", "全部类型"));
				if (tps1 != null && tps1.size() > 0) {
					for (TypeInfor t : tps1) {
						TypeInfor c = new TypeInfor(t.getId(), t.getName());
						circles.add(c);
					}
				}
				if (pingjiaPopMenu == null) {
					pingjiaPopMenu = new HuodongPopupMenu(this);
				}
				showHuoDongPopMenu(layout_select);
				pingjiaPopMenu.setitems(circles);
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 0 refreshes the shop list and anything else the goods list. The adapter is created and
	 * attached on the first call; later calls only notify it, since the same shops/goods list
	 * objects are mutated in place beforehand.
	 */
	private void freshdata(int type){
		if (type == 0) {
			if (adapter_shop == null) {
				adapter_shop = new ShopListAdapter(mContext, shops,mListView_shop);
				adapter_shop.setEmptyString("抱歉，暂时没有数据");
				mListView_shop.setAdapter(adapter_shop);
			}else{
				adapter_shop.setEmptyString("抱歉，暂时没有数据");
				adapter_shop.notifyDataSetChanged();
			}
		}else{
			if (adapter_good == null) {
				adapter_good = new GoodListAdapter(mContext, goods, mListView_good);
				adapter_good.setEmptyString("抱歉，暂时没有数据");
				mListView_good.setAdapter(adapter_good);
			}else{
				adapter_good.setEmptyString("抱歉，暂时没有数据");
				adapter_good.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch(information) {
		case DISTRICT_LIST:
			gettingcircle = true;
			showProgressDialog("正在获取...");
			break;
		default:
			break;
		}
	}
	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		title_shop = (LinearLayout) findViewById(R.id.title_text);
		image_shop = (ImageView) findViewById(R.id.imageview);
		title_good = (LinearLayout) findViewById(R.id.title_text1);
		image_good = (ImageView) findViewById(R.id.imageview_0);
		
		layout_time = (LinearLayout) findViewById(R.id.time_lay);
		text_time = (TextView) findViewById(R.id.timetxt);
		
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		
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

	@Override
	protected void getExras() {
		type = (TypeInfor) mIntent.getSerializableExtra("type");
	}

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
		
		// Switches to the shop tab and restarts at page 0; the progress bar stays up until
		// callAfterDataBack hides it.
		title_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 1;
				image_shop.setVisibility(View.VISIBLE);
				image_good.setVisibility(View.INVISIBLE);
				layout_shop.setVisibility(View.VISIBLE);
				layout_good.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				shop_page = 0;
				getShopList();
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
				good_page = 0;
				getGoodList();
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		
		// Pull-to-refresh restarts at page 0. Load-more increments before requesting, and the
		// failure callback undoes that increment.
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
		
		
		// Opens the date picker with R.id.layout as the request code, which onActivityResult
		// matches to read the new dates back.
		layout_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectHotelTimeActivity.class);
				it.putExtra("type", "2");
				startActivityForResult(it, R.id.layout);
			}
		});
		
		// The first tap only fetches districts, and the DISTRICT_LIST success handler opens the
		// popup; later taps reuse the loaded list.
		layout_district.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (districtItems == null) {
					getDistrictList();
				}else{
					showDistrictPopMenu(v);
				}
				
			}
		});
		
		layout_orderby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOrderbyPopMenu(v);
				
			}
		});
		
		
		// While types is null, a tap requests the keytype "6" type list, and the TYPE_LIST success
		// branch opens the category popup.
		layout_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (types == null) {
					getNetWorker().typeList("6", "0", "0");
				}else{
					showHuoDongPopMenu(v);
				}
			}
		});
		
		
	}
	
	private HuodongPopupMenu pingjiaPopMenu = null;
	private OrderbyPopupMenu tuiJianPopMenu = null;
	
	/**
	 * Sets level from the tapped row. Any row whose name contains "全部" resets the label and sends
	 * level "0", then the active tab reloads from page 0.
	 */
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			level = item.getId();
			if (name.contains("全部")) {
				name = "全部分类";
				level = "0";
			}
			pingjiaPopMenu.dimiss();
			text_select.setText(name);
			if(flag == 1){
				shop_page = 0;
				getShopList();
			}else{
				good_page = 0;
				getGoodList();
			}
			progressBar.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Sets orderby from the tapped row's id and reloads the active tab. Both lists are hidden
	 * until callAfterDataBack shows the one that answered, and the check mark moves to the tapped
	 * row by clearing all the others first.
	 */
	private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			text_orderby.setText(item.name);
			orderby = item.getId();
			for (PopItem it: tuijianItems) {
				it.checked = false;
			}
		
			tuiJianPopMenu.dimiss();
			progressBar.setVisibility(View.VISIBLE);
			if(flag == 1){
				shop_page = 0;
				getShopList();
			}else{
				good_page = 0;
				getGoodList();
			}
			layout_shop.setVisibility(View.INVISIBLE);
			layout_good.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};
	
	
	/**
	 * Does nothing while a list is loading. It highlights the category label and re-attaches the
	 * click listener and the dismiss listener (type 1) on every show.
	 */
	private void showHuoDongPopMenu(View v){
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		text_select.setTextColor(mContext.getResources().getColor(R.color.hong));
		text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_coupon_up_s, 0);
		if (pingjiaPopMenu == null) {
			pingjiaPopMenu = new HuodongPopupMenu(this);
		}
		
		pingjiaPopMenu.setlistviewclick(popItemClickListener);
		pingjiaPopMenu.setondismisslisener(new OnDismissListener(1));
		pingjiaPopMenu.showAsDropDown(v);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.layout:
				startdate = data.getStringExtra("startdate");
				enddate = data.getStringExtra("enddate");
				text_time.setText("住" + startdate.substring(5)+"\n离"+ enddate.substring(5));
				if (flag == 1) {
					shop_page = 0;
					getShopList();
				}else{
					good_page = 0;
					getGoodList();
				}
				
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode,data);
		}
	}
	
	/**
	 * Does nothing while loading. The five sort rows are built only once, together with the popup,
	 * and the row with id "2" starts checked.
	 */
	private void showOrderbyPopMenu(View v){
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		text_orderby.setTextColor(mContext.getResources().getColor(R.color.hong));
		text_orderby.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_coupon_up_s, 0);
		if (tuiJianPopMenu == null) {
			tuiJianPopMenu = new OrderbyPopupMenu(this);
			tuijianItems = new ArrayList<PopItem>();
			tuijianItems.add(new PopItem("离我最近", "3", false));
			tuijianItems.add(new PopItem("评价最好", "2", true));
			tuijianItems.add(new PopItem("人气最高", "5", false));
			tuijianItems.add(new PopItem("价格最低", "8", false));
			tuijianItems.add(new PopItem("价格最高", "9", false));
			tuiJianPopMenu.setitems(tuijianItems);
		}
		
		tuiJianPopMenu.setlistviewclick(popItemClickListener2);
		tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
		tuiJianPopMenu.showAsDropDown(v);
	}
	/**
	 * Returns early when no districts are loaded; otherwise it empties any distance rows and hands
	 * the district list to the application.
	 */
	private void savetypes(int type){
		if (districtItems == null) {
			return;
		}
		if (distanceItems != null && distanceItems.size() > 0) {
			distanceItems.clear();
		}
		
		hm_rrgoApplication.getInstance_2().addDistricts(districtItems);
	}
	
	
	private DistrictPopupMenu districtPopMenu;

	
	/**
	 * Builds the popup on first use and refreshes its first column later. Both column listeners
	 * and the type 0 dismiss listener are attached again on every show.
	 */
	private void showDistrictPopMenu(View v) {
		text_district.setTextColor(mContext.getResources().getColor(R.color.hong));
		text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_coupon_down_s, 0);
		if (districtPopMenu == null)
			districtPopMenu = new DistrictPopupMenu(mContext, districtItems,0);
		else
			districtPopMenu.setitems(districtItems,0);
		districtPopMenu.setlistviewclick(quyuclicklistener);
		districtPopMenu.setlistviewclick2(shangqclicklistener);
		districtPopMenu.setondismisslisener(new OnDismissListener(0));
		districtPopMenu.showAsDropDown(v);
	}
	/**
	 * Row 0 requests nearby distances (type list keytype "4"). Row 1 uses hotcircles or requests
	 * them (area list keytype "2"). Any other row looks up cached circles by district name, or
	 * else requests them with the city name joined to the district name. Taps are ignored while
	 * districts are loading.
	 */
	private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (gettingcircle) {
				return;
			}
			districtPopMenu.setitems_sel(position);
			selectid = districtItems.get(position).getId();
			if (position == 0) {
				flag_shop = 0;
				if (distanceItems == null) {
					getNetWorker().typeList("4", "0", "0");
				}else{
					districtPopMenu.setitems(districtItems, 0);
				}
			}else if (position == 1) {
				flag_shop = 1;
				if (hotcircles == null) {
					getNetWorker().areaList("2", getCityName());
				}else{
					districtPopMenu.setitems2(hotcircles, false);
				}
			}else{
				flag_shop = 2;
				
				DistrictInfor areastr = districtItems.get(position);
				String areaid = areastr.getName();
				ArrayList<TypeInfor> circles = hm_rrgoApplication.getInstance_2().getcircles(areaid);
				if (circles != null) {
					districtPopMenu.setitems2(circles, false);
				}else{
					getNetWorker().areaList("1", getCityName() +areaid);
				}
			}
		}
	};
	/**
	 * The tapped entry is read from the row view's R.id.TAG tag. In nearby mode (flag_shop 0) row
	 * 0 clears distance, and any other row sets distance to that row's name with area_id "0". In
	 * the other modes distance is "0" and area_id becomes the row's id, or "0" for row 0. The
	 * label shows selectname, which is null when the tag is missing.
	 */
	private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);
			if (c != null) {
				selectname = c.getName();
			}else{
				selectname = null;
			}
			if (flag_shop == 0) {
				area_id = "0";
				if (position == 0) {
					distance = "0";
				}else{
					distance = selectname;
				}
			}else{
				distance = "0";
				if (position == 0) {
					area_id  = "0";
				}else{
					area_id = c.getId();
				}
			}
			
			text_district.setText(selectname);
			text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_coupon_down_s, 0);
			text_district.setTag(c);
			districtPopMenu.dimiss();
			if(flag == 1){
				shop_page = 0;
				getShopList();
			}else{
				good_page = 0;
				getGoodList();
			}
		}
	};
	
	/**
	 * type selects which label to restore when its popup closes: 0 for district, 1 for category, 2
	 * for sort. The label gets its normal color and the down arrow back.
	 */
	private class OnDismissListener implements
			PopupWindow.OnDismissListener {
				int type;
				public OnDismissListener(int type) {
					this.type = type;
				}
				
		@Override
		public void onDismiss() {
			switch (type) {
			case 0:
				text_district.setTextColor(mContext.getResources().getColor(R.color.type_normal));
				text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_coupon_down_n, 0);
				break;
			case 1:
				text_select.setTextColor(mContext.getResources().getColor(R.color.type_normal));
				text_select.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_coupon_down_n, 0);
				break;
			case 2:
				text_orderby.setTextColor(mContext.getResources().getColor(R.color.type_normal));
				text_orderby.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_coupon_down_n, 0);
				break;
				

			default:
				break;
			}
			
		}
	}
}
