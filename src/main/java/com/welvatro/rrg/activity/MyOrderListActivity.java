/*
 * Shows the user's orders on two sides: keytype "1" has five tabs and the other side has four.
 * Each tab owns a refresh/load-more layout, a list view, an adapter made on first use, a page
 * counter, a first-visit flag and an order list, all kept in parallel lists indexed by tab. Taps
 * set the shared fields keytype, tradetype and the side's position, and a tab's first visit
 * requests page 0. List callbacks use setRequestTab to point those fields at the tab named in the
 * request's own params, update that tab, call freshData, then restore the shown tab.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.OrderListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的订单列表
 */
public class MyOrderListActivity extends BaseActivity{
	/**
	 * Entity-side state: each list holds one entry per tab, 0 to 4, and all of them are read with
	 * the same index, normally position_entity.
	 */
	private ArrayList<TextView> texts_entity = new ArrayList<TextView>();
	private ArrayList<ImageView> images_entity = new ArrayList<ImageView>();
	private ArrayList<RefreshLoadmoreLayout> layouts_entity = new ArrayList<RefreshLoadmoreLayout>();
	private ArrayList<XtomListView> listviews_entity = new ArrayList<XtomListView>();
	/**
	 * True until the tab's first page-0 request is sent; onCreate clears it for the starting tab
	 * and the tab clicks clear it on a first visit.
	 */
	private ArrayList<Boolean> isFirst_entity = new ArrayList<Boolean>();
	/**
	 * Each inner list is bound to its tab's adapter in freshData, so it is only changed in place
	 * by clear, addAll and remove; replacing it would leave the adapter showing the old list.
	 */
	private ArrayList<ArrayList<OrderListInfor>> goods_entity = new ArrayList<ArrayList<OrderListInfor>>();
	/**
	 * Single references to the same views the lists hold, filled in findView and used where
	 * listeners and adapters are set per tab.
	 */
	private TextView entityText0 , entityText1 ,entityText2 ,entityText3 ,entityText4 ;
	private ImageView entityImage0 ,  entityImage1 ,entityImage2 , entityImage3 , entityImage4 ;
	private RefreshLoadmoreLayout entityLayout0,entityLayout1 ,entityLayout2, entityLayout3 ,entityLayout4;
	private XtomListView entityListView0 ,entityListView1 ,entityListView2 ,entityListView3 ,entityListView4 ;
	/**
	 * Also repointed at the requesting tab for the length of a list callback by setRequestTab and
	 * then restored; freshData and the operation result read it to pick a tab.
	 */
	private int position_entity = 0;//记录点击后的当前位置
	/**
	 * Holds the page last requested per tab: refresh sets 0, load-more adds one, and a failed
	 * load-more takes that one back.
	 */
	private ArrayList<Integer> page_entity = new ArrayList<Integer>();//每个listview的当前page
	/**
	 * Null until freshData first runs for that tab, which creates the adapter over that tab's
	 * goods_entity list and attaches it to the tab's list view.
	 */
	private OrderListAdapter entityAdapter0 , entityAdapter1 , entityAdapter2 , entityAdapter3 , entityAdapter4 ;
	/**
	 * Unentity-side counterparts, used whenever keytype is not "1" (taps set it to "2"), one entry
	 * per tab 0 to 3, read with position_unentity.
	 */
	private ArrayList<TextView> texts_unentity = new ArrayList<TextView>();
	private ArrayList<ImageView> images_unentity = new ArrayList<ImageView>();
	private ArrayList<RefreshLoadmoreLayout> layouts_unentity = new ArrayList<RefreshLoadmoreLayout>();
	private ArrayList<XtomListView> listviews_unentity = new ArrayList<XtomListView>();
	private ArrayList<Boolean> isFirst_unentity = new ArrayList<Boolean>();
	private ArrayList<ArrayList<OrderListInfor>> goods_unentity = new ArrayList<ArrayList<OrderListInfor>>();
	/**
	 * Shown unentity tab; like position_entity it is repointed and restored around list callbacks.
	 */
	private int position_unentity = 0;
	private TextView unentityText0 , unentityText1 ,unentityText2 ,unentityText3 ;
	private ImageView unentityImage0 ,  unentityImage1 ,unentityImage2 , unentityImage3 ;
	private RefreshLoadmoreLayout unentityLayout0,unentityLayout1 ,unentityLayout2, unentityLayout3;
	private XtomListView unentityListView0 ,unentityListView1 ,unentityListView2 ,unentityListView3 ;
	private ArrayList<Integer> page_unentity = new ArrayList<Integer>();//每个listview的当前page
	private OrderListAdapter unentityAdapter0 , unentityAdapter1 , unentityAdapter2 , unentityAdapter3  ;
	/**
	 * The two tab containers; the title taps and tab clicks show one and hide the other.
	 */
	private View view_entity,view_unentity;
	private TextView title_entity , title_unentity;
	private ProgressBar progressBar;
	private ImageButton left;
	private Button right;
	/**
	 * Supplies the token sent with every list and operate request; read once in onCreate.
	 */
	private User user;
	/**
	 * Side of the shown tab: "1" selects the entity lists and any other value the unentity lists.
	 * It is also sent with each list request, which is where setRequestTab reads it back from.
	 */
	private String keytype;
	/**
	 * Sent with each list request. Each tab sets its own code before requesting, and
	 * setRequestTab maps the code back to a tab index.
	 */
	private String tradetype;
	/**
	 * Tradetype of each tab by its index, on the entity and the unentity side.
	 */
	private static final List<String> TRADETYPES_ENTITY = Arrays.asList("6", "0", "1", "2", "3");
	/**
	 * Codes within each list are distinct, so indexOf maps a code to a single tab;
	 * onActivityResult and both click listeners repeat these same mappings case by case.
	 */
	private static final List<String> TRADETYPES_UNENTITY = Arrays.asList("6", "0", "5", "3");
	/**
	 * Entity tab to show first, from the intent's "position" extra with 0 when absent; onCreate
	 * copies it into position_entity.
	 */
	private int position;//进入本类的第几个
	
	/**
	 * No request type needs work before its result is handled, so every case falls to default.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		
		default:
			break;
		}
	}
	
	/**
	 * A failed list request is applied to the tab that sent it, the same way a success is.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_LIST:
			// The shown side and tabs are saved so the failure can be applied to the requesting
			// tab and the view put back afterwards.
			String shownKeytype = keytype;
			int shownEntity = position_entity, shownUnentity = position_unentity;
			setRequestTab(netTask);
			// 得到页码
			String page = netTask.getParams().get("page");
			// Page "0" means a refresh or first load failed; freshData then still attaches the
			// adapter, so a tab that never loaded shows its empty-list text.
			if ("0".equals(page)) {
				if ("1".equals(keytype)) {
					layouts_entity.get(position_entity).refreshFailed();
				} else {
					layouts_unentity.get(position_unentity).refreshFailed();
				}
				freshData();
			} else {
				if ("1".equals(keytype)) {
					layouts_entity.get(position_entity).loadmoreFailed();
					// The counter was raised before the request, so taking one back lets the next
					// load-more ask for the same page again: counter 2 becomes 3, the request
					// fails, it returns to 2, and the next pull asks for 3.
					page_entity.set(position_entity, Integer.parseInt(page) - 1);
				} else {
					layouts_unentity.get(position_unentity).loadmoreFailed();
					page_unentity.set(position_unentity, Integer.parseInt(page) - 1);
				}
			}
			keytype = shownKeytype;
			position_entity = shownEntity;
			position_unentity = shownUnentity;
			break;
		case ORDER_SAVEOPERATE:
			// A failed operation only closes the progress dialog; the list is left unchanged.
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected  void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// The response goes to the tab that sent the request, which need not be the tab shown
		// now; the shown tab is set back after.
		case ORDER_LIST:
			String shownKeytype = keytype;
			int shownEntity = position_entity, shownUnentity = position_unentity;
			setRequestTab(netTask);
			// 得到页码
			String page = netTask.getParams().get("page");
			// The cast expects the ORDER_LIST result to be a paged array of OrderListInfor.
			HemaPageArrayResult<OrderListInfor> cResult = (HemaPageArrayResult<OrderListInfor>) baseResult;
			ArrayList<OrderListInfor> orders = cResult.getObjects();
			// Page "0" replaces the tab's list in place and then decides whether load-more stays
			// possible.
			if ("0".equals(page)) {
				if ("1".equals(keytype)) {
					layouts_entity.get(position_entity).refreshSuccess();
					goods_entity.get(position_entity).clear();
					goods_entity.get(position_entity).addAll(orders);
				} else {
					layouts_unentity.get(position_unentity).refreshSuccess();
					goods_unentity.get(position_unentity).clear();
					goods_unentity.get(position_unentity).addAll(orders);
				}
				hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// Load-more is on only when a full page arrived: with a page size of 10, 7 orders
				// turn it off and 10 turn it on; if those 10 were all, the next load-more gets
				// none and turns it off.
				if (orders.size() < sysPagesize) {
					if ("1".equals(keytype)) {
						layouts_entity.get(position_entity).setLoadmoreable(false);
					} else {
						layouts_unentity.get(position_unentity).setLoadmoreable(false);
					}
				} else {
					if ("1".equals(keytype)) {
						layouts_entity.get(position_entity).setLoadmoreable(true);
					} else {
						layouts_unentity.get(position_unentity).setLoadmoreable(true);
					}
				}
			} else {
				// A later page is appended; an empty page instead turns load-more off and shows a
				// toast, keeping the list as it was.
				if ("1".equals(keytype)) {
					layouts_entity.get(position_entity).loadmoreSuccess();
				} else {
					layouts_unentity.get(position_unentity).loadmoreSuccess();
				}
				if (orders.size() > 0) {
					if ("1".equals(keytype)) {
						goods_entity.get(position_entity).addAll(orders);
					} else {
						goods_unentity.get(position_unentity).addAll(orders);
					}
				} else {
					if ("1".equals(keytype)) {
						layouts_entity.get(position_entity).setLoadmoreable(false);
					} else {
						layouts_unentity.get(position_unentity).setLoadmoreable(false);
					}
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// freshData runs before the shown tab is restored, so it updates the adapter of the
			// tab that sent the request.
			freshData();
			keytype = shownKeytype;
			position_entity = shownEntity;
			position_unentity = shownUnentity;
			break;
			case ORDER_SAVEOPERATE:
			//提示成功
			showTextDialog(baseResult.getMsg());			
			//type 为1的时候删除并局部刷新，否则重新请求列表
			String type = netTask.getParams().get("keytype");
			// Unlike ORDER_LIST, the side and tab come from the fields as they are now, so the
			// result applies to the tab shown when it arrives.
			if ("1".equals(keytype)) {
				switch (position_entity) {
				case 0:
					if ("1".equals(type)) {
						// remove drops the first order equal to the one held in the adapter's
						// order field, and leaves the list unchanged if none matches.
						goods_entity.get(position_entity).remove(entityAdapter0.order);
						entityAdapter0.notifyDataSetChanged();
					} else {
						// Any other operation code reloads the tab from page 0, using the current
						// tradetype field as that tab's code.
						page_entity.set(position_entity, 0);
						getOrderList(page_entity.get(position_entity));
					}
					break;
				case 1:
					if ("1".equals(type)) {
						goods_entity.get(position_entity).remove(entityAdapter1.order);
						entityAdapter1.notifyDataSetChanged();
					} else {
						page_entity.set(position_entity, 0);
						getOrderList(page_entity.get(position_entity));
					}
					break;
				case 2:
					if ("1".equals(type)) {
						goods_entity.get(position_entity).remove(entityAdapter2.order);
						entityAdapter2.notifyDataSetChanged();
					} else {
						page_entity.set(position_entity, 0);
						getOrderList(page_entity.get(position_entity));
					}
					break;
				case 3:
					if ("1".equals(type)) {
						goods_entity.get(position_entity).remove(entityAdapter3.order);
						entityAdapter3.notifyDataSetChanged();
					} else {
						page_entity.set(position_entity, 0);
						getOrderList(page_entity.get(position_entity));
					}
					break;
				case 4:
					if ("1".equals(type)) {
						goods_entity.get(position_entity).remove(entityAdapter4.order);
						entityAdapter4.notifyDataSetChanged();
					} else {
						page_entity.set(position_entity, 0);
						getOrderList(page_entity.get(position_entity));
					}
					break;
				default:
					break;
				}
			} else {
				// Same handling for the four unentity tabs, each with its own adapter.
				switch (position_unentity) {
				case 0:
					if ("1".equals(type)) {
						goods_unentity.get(position_unentity).remove(unentityAdapter0.order);
						unentityAdapter0.notifyDataSetChanged();
					} else {
						page_unentity.set(position_unentity, 0);
						getOrderList(page_unentity.get(position_unentity));
					}
					break;
				case 1:
					if ("1".equals(type)) {
						goods_unentity.get(position_unentity).remove(unentityAdapter1.order);
						unentityAdapter1.notifyDataSetChanged();
					} else {
						page_unentity.set(position_unentity, 0);
						getOrderList(page_unentity.get(position_unentity));
					}
					break;
				case 2:
					if ("1".equals(type)) {
						goods_unentity.get(position_unentity).remove(unentityAdapter2.order);
						unentityAdapter2.notifyDataSetChanged();
					} else {
						page_unentity.set(position_unentity, 0);
						getOrderList(page_unentity.get(position_unentity));
					}
					break;
				case 3:
					if ("1".equals(type)) {
						goods_unentity.get(position_unentity).remove(unentityAdapter3.order);
						unentityAdapter3.notifyDataSetChanged();
					} else {
						page_unentity.set(position_unentity, 0);
						getOrderList(page_unentity.get(position_unentity));
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the progress bar after every list response, success or failure; the first-visit tab
	 * clicks are what show it.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title_entity = (TextView) findViewById(R.id.title_text_0);
		title_unentity = (TextView) findViewById(R.id.title_text_1);
		
		// Both containers reuse the same child ids, so each lookup is scoped to its container to
		// reach that side's own views.
		view_entity = findViewById(R.id.layout_8);
		entityText0 = (TextView) view_entity.findViewById(R.id.layout_0);
		entityImage0 = (ImageView) view_entity.findViewById(R.id.imageview_0);
		entityText1 = (TextView) view_entity.findViewById(R.id.layout_1);
		entityImage1 = (ImageView) view_entity.findViewById(R.id.imageview_1);
		entityText2 = (TextView) view_entity.findViewById(R.id.layout_2);
		entityImage2 = (ImageView) view_entity.findViewById(R.id.imageview_2);
		entityText3 = (TextView) view_entity.findViewById(R.id.layout_3);
		entityImage3 = (ImageView) view_entity.findViewById(R.id.imageview_3);
		entityText4 = (TextView) view_entity.findViewById(R.id.layout_4);
		entityImage4 = (ImageView) view_entity.findViewById(R.id.imageview_4);
		// The lists are filled once in tab order, so the list index equals the tab number; running
		// findView again would append a second set after them.
		texts_entity.add(0, entityText0);
		texts_entity.add(1, entityText1);
		texts_entity.add(2, entityText2);
		texts_entity.add(3, entityText3);
		texts_entity.add(4, entityText4);
		images_entity.add(0, entityImage0);
		images_entity.add(1, entityImage1);
		images_entity.add(2, entityImage2);
		images_entity.add(3, entityImage3);
		images_entity.add(4, entityImage4);
		// Refresh layouts and list views have distinct ids per tab: _0 to _4 and listview to
		// listview4 here, _5 to _8 and listview5 to listview8 on the unentity side.
		entityLayout0 = (RefreshLoadmoreLayout) view_entity.findViewById(R.id.refreshLoadmoreLayout_0);
		entityListView0 = (XtomListView) view_entity.findViewById(R.id.listview);
		entityLayout1 = (RefreshLoadmoreLayout) view_entity.findViewById(R.id.refreshLoadmoreLayout_1);
		entityListView1 = (XtomListView) view_entity.findViewById(R.id.listview1);
		entityLayout2 = (RefreshLoadmoreLayout) view_entity.findViewById(R.id.refreshLoadmoreLayout_2);
		entityListView2 = (XtomListView) view_entity.findViewById(R.id.listview2);
		entityLayout3 = (RefreshLoadmoreLayout) view_entity.findViewById(R.id.refreshLoadmoreLayout_3);
		entityListView3 = (XtomListView) view_entity.findViewById(R.id.listview3);
		entityLayout4 = (RefreshLoadmoreLayout) view_entity.findViewById(R.id.refreshLoadmoreLayout_4);
		entityListView4 = (XtomListView) view_entity.findViewById(R.id.listview4);
		layouts_entity.add(0, entityLayout0);
		layouts_entity.add(1, entityLayout1);
		layouts_entity.add(2, entityLayout2);
		layouts_entity.add(3, entityLayout3);
		layouts_entity.add(4, entityLayout4);
		listviews_entity.add(0, entityListView0);
		listviews_entity.add(1, entityListView1);
		listviews_entity.add(2, entityListView2);
		listviews_entity.add(3, entityListView3);
		listviews_entity.add(4, entityListView4);
		
		view_unentity = findViewById(R.id.layout_9);
		unentityText0 = (TextView) view_unentity.findViewById(R.id.layout_0);
		unentityImage0 = (ImageView) view_unentity.findViewById(R.id.imageview_0);
		unentityText1 = (TextView) view_unentity.findViewById(R.id.layout_1);
		unentityImage1 = (ImageView) view_unentity.findViewById(R.id.imageview_1);
		unentityText2 = (TextView) view_unentity.findViewById(R.id.layout_2);
		unentityImage2 = (ImageView) view_unentity.findViewById(R.id.imageview_2);
		unentityText3 = (TextView) view_unentity.findViewById(R.id.layout_3);
		unentityImage3 = (ImageView) view_unentity.findViewById(R.id.imageview_3);
		texts_unentity.add(0, unentityText0);
		texts_unentity.add(1, unentityText1);
		texts_unentity.add(2, unentityText2);
		texts_unentity.add(3, unentityText3);
		images_unentity.add(0, unentityImage0);
		images_unentity.add(1, unentityImage1);
		images_unentity.add(2, unentityImage2);
		images_unentity.add(3, unentityImage3);
		unentityLayout0 = (RefreshLoadmoreLayout) view_unentity.findViewById(R.id.refreshLoadmoreLayout_5);
		unentityListView0 = (XtomListView) view_unentity.findViewById(R.id.listview5);
		unentityLayout1 = (RefreshLoadmoreLayout) view_unentity.findViewById(R.id.refreshLoadmoreLayout_6);
		unentityListView1 = (XtomListView) view_unentity.findViewById(R.id.listview6);
		unentityLayout2 = (RefreshLoadmoreLayout) view_unentity.findViewById(R.id.refreshLoadmoreLayout_7);
		unentityListView2 = (XtomListView) view_unentity.findViewById(R.id.listview7);
		unentityLayout3 = (RefreshLoadmoreLayout) view_unentity.findViewById(R.id.refreshLoadmoreLayout_8);
		unentityListView3 = (XtomListView) view_unentity.findViewById(R.id.listview8);
		
		layouts_unentity.add(0, unentityLayout0);
		layouts_unentity.add(1, unentityLayout1);
		layouts_unentity.add(2, unentityLayout2);
		layouts_unentity.add(3, unentityLayout3);
		listviews_unentity.add(0, unentityListView0);
		listviews_unentity.add(1, unentityListView1);
		listviews_unentity.add(2, unentityListView2);
		listviews_unentity.add(3, unentityListView3);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}
	@Override
	protected void getExras() {
		// Each extra may be absent: getStringExtra then gives null for keytype and tradetype, and
		// position falls back to 0.
		keytype = mIntent.getStringExtra("keytype");
		tradetype = mIntent.getStringExtra("tradetype");
		position = mIntent.getIntExtra("position", 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setEntityVisibility reads the view lists and isFirst_entity.set needs the flags
		// initGoods adds, so both rely on findView having filled the lists and on initGoods
		// running first.
		setContentView(R.layout.activity_myorderlist);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		position_entity = position;
		setEntityVisibility(position_entity);
		initGoods();
		// Example: position 2 highlights entity tab 2 and clears its flag, so tapping it later
		// sends no second request. The page-0 request uses the intent's keytype and tradetype.
		isFirst_entity.set(position, false);
		getOrderList(0);//进来就请求第一页
	}
	/**
	 * 请求开始初始化
	 */
	private void initGoods() {
		// Sizes 5 and 4 must match the tabs per side, since every other list is indexed by the
		// same tab number; flags start true and pages at 0.
		for (int i = 0; i < 5; i++) {
			goods_entity.add(i, new ArrayList<OrderListInfor>());
			isFirst_entity.add(i, true);
			page_entity.add(i, 0);
		}
		for (int i = 0; i < 4; i++) {
			goods_unentity.add(i, new ArrayList<OrderListInfor>());
			isFirst_unentity.add(i, true);
			page_unentity.add(i, 0);
		}
	}
	/**
	 * Points keytype and its side's position at the tab whose request this is.
	 */
	private void setRequestTab(HemaNetTask netTask) {
		// Only the requesting side's position changes and the other keeps its value. Example:
		// params keytype "2" and tradetype "5" give position_unentity 2.
		keytype = netTask.getParams().get("keytype");
		// This local shadows the field, so the field tradetype keeps the code the shown tab set.
		String tradetype = netTask.getParams().get("tradetype");
		if ("1".equals(keytype))
			position_entity = TRADETYPES_ENTITY.indexOf(tradetype);
		else
			position_unentity = TRADETYPES_UNENTITY.indexOf(tradetype);
	}
	private void getOrderList(int page) {
		// Sends the keytype and tradetype fields as they are now, so callers set both for the
		// intended tab before calling; page 0 is the first page.
		getNetWorker().orderList(user.getToken(), keytype, tradetype, page);
	}
	//操作接口
	public void operate(String keytype,String order_id) {
		// The keytype parameter shadows the field and is sent as the operation code, which the
		// ORDER_SAVEOPERATE callback reads back from the request.
		getNetWorker().orderSaveoperate(user.getToken(), keytype, order_id);
	}
	private void setEntityVisibility(int position) {
		// The shown tab gets yellow text, a visible indicator and a visible layout. Every other
		// tab gets black text, an INVISIBLE indicator that keeps its space and a GONE layout. A
		// position outside 0 to 4 hides all layouts.
		for (int i = 0; i < texts_entity.size(); i++) {
			if (i == position) {
				texts_entity.get(i).setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				images_entity.get(i).setVisibility(View.VISIBLE);
				layouts_entity.get(i).setVisibility(View.VISIBLE);
			} else {
				texts_entity.get(i).setTextColor(mContext.getResources().getColor(R.color.text_black));
				images_entity.get(i).setVisibility(View.INVISIBLE);
				layouts_entity.get(i).setVisibility(View.GONE);
			}
		}
	}
	private void setUnEntityVisibility(int position) {
		// Same scheme for the four unentity tabs.
		for (int i = 0; i < texts_unentity.size(); i++) {
			if (i == position) {
				texts_unentity.get(i).setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				images_unentity.get(i).setVisibility(View.VISIBLE);
				layouts_unentity.get(i).setVisibility(View.VISIBLE);
			} else {
				texts_unentity.get(i).setTextColor(mContext.getResources().getColor(R.color.text_black));
				images_unentity.get(i).setVisibility(View.INVISIBLE);
				layouts_unentity.get(i).setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void setListener() {
		// The right title button is hidden and the left one closes the activity.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Switching to the entity side sends no request; it only restores tradetype to the code of
		// the last shown entity tab, so later pulls and reloads go to that tab.
		title_entity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_entity.setVisibility(View.VISIBLE);
				view_unentity.setVisibility(View.GONE);
				title_entity.setBackgroundResource(R.drawable.bg_eyes_selected);
				title_entity.setTextColor(mContext.getResources().getColor(R.color.white));
				title_unentity.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				title_unentity.setTextColor(mContext.getResources().getColor(R.color.text_black));
				keytype = "1";
				tradetype = TRADETYPES_ENTITY.get(position_entity);
			}
		});
		title_unentity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_entity.setVisibility(View.GONE);
				view_unentity.setVisibility(View.VISIBLE);
				title_unentity.setBackgroundResource(R.drawable.bg_eyes_selected);
				title_unentity.setTextColor(mContext.getResources().getColor(R.color.white));
				title_entity.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				title_entity.setTextColor(mContext.getResources().getColor(R.color.text_black));
				keytype = "2";
				// The first switch to this side selects tab 0 and requests its page, still 0. That
				// also clears tab 0's flag, so a later tap on unentity tab 0 sends no request.
				// Later switches only restore the last tab's code.
				if (isFirst_unentity.get(0)) {
					isFirst_unentity.set(0, false);
					tradetype = "6";
					getOrderList(page_unentity.get(0));
					setUnEntityVisibility(0);
				} else
					tradetype = TRADETYPES_UNENTITY.get(position_unentity);
			}
		});
		// Entity tabs pass ids 0 to 4 and unentity tabs pass 5 to 8, which getOnClickListener
		// turns back into tabs 0 to 3 by subtracting 5.
		entityText0.setOnClickListener(getOnClickListener1(0));
		entityText1.setOnClickListener(getOnClickListener1(1));
		entityText2.setOnClickListener(getOnClickListener1(2));
		entityText3.setOnClickListener(getOnClickListener1(3));
		entityText4.setOnClickListener(getOnClickListener1(4));
		unentityText0.setOnClickListener(getOnClickListener(5));
		unentityText1.setOnClickListener(getOnClickListener(6));
		unentityText2.setOnClickListener(getOnClickListener(7));
		unentityText3.setOnClickListener(getOnClickListener(8));
		
		// Each layout's refresh and load-more move that tab's own page counter; the request itself
		// uses the current keytype and tradetype fields.
		entityLayout0.setOnStartListener(getOnStartListener(0, true));
		entityLayout1.setOnStartListener(getOnStartListener(1, true));
		entityLayout2.setOnStartListener(getOnStartListener(2, true));
		entityLayout3.setOnStartListener(getOnStartListener(3, true));
		entityLayout4.setOnStartListener(getOnStartListener(4, true));
		
		// These layouts share indexes 0 to 3 with the entity layouts and advance the unentity page
		// list.
		unentityLayout0.setOnStartListener(getOnStartListener(0, false));
		unentityLayout1.setOnStartListener(getOnStartListener(1, false));
		unentityLayout2.setOnStartListener(getOnStartListener(2, false));
		unentityLayout3.setOnStartListener(getOnStartListener(3, false));
	}

	/**
	 * The branch is picked from the side of the layout the listener is set on.
	 */
	private XtomRefreshLoadmoreLayout.OnStartListener getOnStartListener(final int position, boolean entity) {
		return entity ? new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
				// Refresh resets the counter to 0 and asks for page 0.
				page_entity.set(position, 0);
				getOrderList(page_entity.get(position));
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
				// Load-more raises the counter before requesting: a counter at 1 sends page 2, and
				// a failure later takes it back to 1.
				int t = page_entity.get(position);
				page_entity.set(position, t + 1);
				getOrderList(page_entity.get(position));
			}
		} : new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
				page_unentity.set(position, 0);
				getOrderList(page_unentity.get(position));
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
				// Same counting on the unentity page list.
				int t = page_unentity.get(position);
				page_unentity.set(position, t + 1);
				getOrderList(page_unentity.get(position));
			}
		};
	}

	private View.OnClickListener getOnClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tradetype for each unentity tab: 0 is "6", 1 is "0", 2 is "5", 3 is "3".
				// setRequestTab must use the same table.
				switch (position) {
				// Each case shows the unentity container, sets keytype "2" and selects tab
				// position minus 5 (7 gives tab 2). It then sets that tab's code and, on the first
				// visit only, shows the progress bar and requests page 0; later visits keep the
				// loaded list.
				case 5:
					view_entity.setVisibility(View.GONE);
					view_unentity.setVisibility(View.VISIBLE);
					keytype = "2";
					position_unentity = position-5;
					setUnEntityVisibility(position_unentity);
					tradetype = "6";
					if (isFirst_unentity.get(position_unentity)) {
						isFirst_unentity.set(position_unentity, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				case 6:
					view_entity.setVisibility(View.GONE);
					view_unentity.setVisibility(View.VISIBLE);
					keytype = "2";
					position_unentity = position-5;
					setUnEntityVisibility(position_unentity);
					tradetype = "0";
					if (isFirst_unentity.get(position_unentity)) {
						isFirst_unentity.set(position_unentity, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				case 7:
					view_entity.setVisibility(View.GONE);
					view_unentity.setVisibility(View.VISIBLE);
					keytype = "2";
					position_unentity = position-5;
					setUnEntityVisibility(position_unentity);
					tradetype = "5";
					if (isFirst_unentity.get(position_unentity)) {
						isFirst_unentity.set(position_unentity, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				case 8:
					view_entity.setVisibility(View.GONE);
					view_unentity.setVisibility(View.VISIBLE);
					keytype = "2";
					position_unentity = position-5;
					setUnEntityVisibility(position_unentity);
					tradetype = "3";
					if (isFirst_unentity.get(position_unentity)) {
						isFirst_unentity.set(position_unentity, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	private View.OnClickListener getOnClickListener1(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tradetype for each entity tab: 0 is "6", 1 is "0", 2 is "1", 3 is "2", 4 is "3".
				// setRequestTab must use the same table.
				switch (position) {
				// Each case mirrors the unentity ones for the entity side: keytype "1", a tab
				// equal to the id, and a page-0 request with the progress bar only on the first
				// visit.
				case 0:
					view_entity.setVisibility(View.VISIBLE);
					view_unentity.setVisibility(View.GONE);
					keytype = "1";
					position_entity = position;
					setEntityVisibility(position_entity);
					tradetype = "6";
					if (isFirst_entity.get(position)) {
						isFirst_entity.set(position, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				case 1:
					view_entity.setVisibility(View.VISIBLE);
					view_unentity.setVisibility(View.GONE);
					keytype = "1";
					position_entity = position;
					setEntityVisibility(position_entity);
					tradetype = "0";
					if (isFirst_entity.get(position)) {
						isFirst_entity.set(position, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				case 2:
					view_entity.setVisibility(View.VISIBLE);
					view_unentity.setVisibility(View.GONE);
					keytype = "1";
					position_entity = position;
					setEntityVisibility(position_entity);
					tradetype = "1";
					if (isFirst_entity.get(position)) {
						isFirst_entity.set(position, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				case 3:
					view_entity.setVisibility(View.VISIBLE);
					view_unentity.setVisibility(View.GONE);
					keytype = "1";
					position_entity = position;
					setEntityVisibility(position_entity);
					tradetype = "2";
					if (isFirst_entity.get(position)) {
						isFirst_entity.set(position, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				case 4:
					view_entity.setVisibility(View.VISIBLE);
					view_unentity.setVisibility(View.GONE);
					keytype = "1";
					position_entity = position;
					setEntityVisibility(position_entity);
					tradetype = "3";
					if (isFirst_entity.get(position)) {
						isFirst_entity.set(position, false);
						progressBar.setVisibility(View.VISIBLE);
						getOrderList(0);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * 局部刷新
	 */
	private void freshData() {
		// Picks the adapter from the side and tab fields, which list callbacks have pointed at the
		// requesting tab. The first call for a tab binds a new adapter to that tab's goods list,
		// so later calls need only notifyDataSetChanged. A tab index outside the cases does
		// nothing.
		if ("1".equals(keytype)) {
			switch (position_entity) {
			case 0:
				if (entityAdapter0 == null) {
					entityAdapter0 = new OrderListAdapter(mContext, goods_entity.get(0));
					entityAdapter0.setEmptyString("抱歉，暂时没有数据");
					entityListView0.setAdapter(entityAdapter0);
				} else {
					entityAdapter0.setEmptyString("抱歉，暂时没有数据");
					entityAdapter0.notifyDataSetChanged();
				}
				break;
			case 1:
				if (entityAdapter1 == null) {
					entityAdapter1 = new OrderListAdapter(mContext, goods_entity.get(1));
					entityAdapter1.setEmptyString("抱歉，暂时没有数据");
					entityListView1.setAdapter(entityAdapter1);
				} else {
					entityAdapter1.setEmptyString("抱歉，暂时没有数据");
					entityAdapter1.notifyDataSetChanged();
				}
				break;
			case 2:
				if (entityAdapter2 == null) {
					entityAdapter2 = new OrderListAdapter(mContext, goods_entity.get(2));
					entityAdapter2.setEmptyString("抱歉，暂时没有数据");
					entityListView2.setAdapter(entityAdapter2);
				} else {
					entityAdapter2.setEmptyString("抱歉，暂时没有数据");
					entityAdapter2.notifyDataSetChanged();
				}
				break;
			case 3:
				if (entityAdapter3 == null) {
					entityAdapter3 = new OrderListAdapter(mContext, goods_entity.get(3));
					entityAdapter3.setEmptyString("抱歉，暂时没有数据");
					entityListView3.setAdapter(entityAdapter3);
				} else {
					entityAdapter3.setEmptyString("抱歉，暂时没有数据");
					entityAdapter3.notifyDataSetChanged();
				}
				break;
			case 4:
				if (entityAdapter4 == null) {
					entityAdapter4 = new OrderListAdapter(mContext, goods_entity.get(4));
					entityAdapter4.setEmptyString("抱歉，暂时没有数据");
					entityListView4.setAdapter(entityAdapter4);
				} else {
					entityAdapter4.setEmptyString("抱歉，暂时没有数据");
					entityAdapter4.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		} else {
			switch (position_unentity) {
			case 0:
				if (unentityAdapter0 == null) {
					unentityAdapter0 = new OrderListAdapter(mContext, goods_unentity.get(0));
					unentityAdapter0.setEmptyString("抱歉，暂时没有数据");
					unentityListView0.setAdapter(unentityAdapter0);
				} else {
					unentityAdapter0.setEmptyString("抱歉，暂时没有数据");
					unentityAdapter0.notifyDataSetChanged();
				}
				break;
			case 1:
				if (unentityAdapter1 == null) {
					unentityAdapter1 = new OrderListAdapter(mContext, goods_unentity.get(1));
					unentityAdapter1.setEmptyString("抱歉，暂时没有数据");
					unentityListView1.setAdapter(unentityAdapter1);
				} else {
					unentityAdapter1.setEmptyString("抱歉，暂时没有数据");
					unentityAdapter1.notifyDataSetChanged();
				}
				break;
			case 2:
				if (unentityAdapter2 == null) {
					unentityAdapter2 = new OrderListAdapter(mContext, goods_unentity.get(2));
					unentityAdapter2.setEmptyString("抱歉，暂时没有数据");
					unentityListView2.setAdapter(unentityAdapter2);
				} else {
					unentityAdapter2.setEmptyString("抱歉，暂时没有数据");
					unentityAdapter2.notifyDataSetChanged();
				}
				break;
			case 3:
				if (unentityAdapter3 == null) {
					unentityAdapter3 = new OrderListAdapter(mContext, goods_unentity.get(3));
					unentityAdapter3.setEmptyString("抱歉，暂时没有数据");
					unentityListView3.setAdapter(unentityAdapter3);
				} else {
					unentityAdapter3.setEmptyString("抱歉，暂时没有数据");
					unentityAdapter3.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK return early, without reaching super.
		if(resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// View ids serve as request codes here; both reset the tab matching the current tradetype
		// to page 0 and reload it. The mapping repeats TRADETYPES_ENTITY and TRADETYPES_UNENTITY,
		// and a code in neither list sends no request.
		case R.id.layout:
		case R.id.layout_0:
			//更新了数据之后，刷新
			if ("1".equals(keytype)) {
				if ("6".equals(tradetype)) {
					page_entity.set(0, 0);
					getOrderList(0);
				} else if ("0".equals(tradetype)) {
					page_entity.set(1, 0);
					getOrderList(0);
				} else if ("1".equals(tradetype)) {
					page_entity.set(2, 0);
					getOrderList(0);
				} else if ("2".equals(tradetype)) {
					page_entity.set(3, 0);
					getOrderList(0);
				} else if ("3".equals(tradetype)) {
					page_entity.set(4, 0);
					getOrderList(0);
				}
			} else {
				if ("6".equals(tradetype)) {
					page_unentity.set(0, 0);
					getOrderList(0);
				} else if ("0".equals(tradetype)) {
					page_unentity.set(1, 0);
					getOrderList(0);
				} else if ("5".equals(tradetype)) {
					page_unentity.set(2, 0);
					getOrderList(0);
				} else if ("3".equals(tradetype)) {
					page_unentity.set(3, 0);
					getOrderList(0);
				}
			}
			break;
		}
		// Every RESULT_OK result, including request codes not handled above, still reaches super.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
