/*
 * Shows one shop's orders, filtered by a keyword tab (keytype "1", "2" or "3") and by a trade-type
 * tab (tradetype "0", "1", "2" or "5"), with pull-to-refresh and paged load-more. Loading is a
 * chain: getOrderNum fetches the per-type counts, and both the success and the failure callback
 * for that request then call getORderList, so a list request always follows a count request. The
 * base activity's callbacks are dispatched by request type. The list response's "page" parameter
 * decides whether results replace or extend orders. Every request reads the shared fields page,
 * keytype and tradetype at the moment it is sent.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.ShopOrderListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderListInfor;
import com.welvatro.rrg.module.TradetypeCountInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ManageOrderActivity extends BaseActivity{

	private ImageButton left;
	private Button right;
	private TextView title,text_using,text_complete,text_close
				,text_pay_name,text_pay_count,text_verify_name,text_verify_count
				,text_fahuo_name,text_fahuo_count,text_shouhuo_name,text_shouhuo_count;
	private LinearLayout layout_pay,layout_fahuo,layout_shouhuo,layout_verify,layout_search;
	private View view_using,view_search;
	private ImageView image_pay,image_fahuo,image_shouhuo,image_verify;
	/**
	 * The four lists below are filled index-aligned in findView (0 pay, 1 fahuo, 2 shouhuo, 3
	 * verify), so operate(i) can style the matching layout, count, name and image together.
	 */
	private ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private ArrayList<TextView> counts = new ArrayList<TextView>();
	private ArrayList<TextView> names = new ArrayList<TextView>();
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private User user;
	private String shop_id;
	private TradetypeCountInfor infor;
	/**
	 * Zero means the first page. Load-more increments this before sending, and a failed load-more
	 * decrements it back.
	 */
	private int page = 0;
	/**
	 * Set to "1", "2" or "3" by the text_using, text_complete and text_close tabs, and sent with
	 * every list request.
	 */
	private String keytype = "1";
	private String tradetype = "0";// 0待付款1待发货2待收货5待确认
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ShopOrderListAdapter adapter;
	private ArrayList<OrderListInfor> orders = new ArrayList<OrderListInfor>();
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_manageorder);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getOrderNum();
	}

	private void getOrderNum() {
		getNetWorker().tradetypeCountGet(user.getToken(), shop_id);
	}

	private void getORderList() {
		getNetWorker().shopOrderList(user.getToken(), shop_id, keytype, tradetype, "", page);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation baseHttpInformation = (BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation baseHttpInformation = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (baseHttpInformation) {
		// A failed count request still loads the list, so the order list does not depend on the
		// counts succeeding.
		case TRADETYPE_COUNT_GET:
			getORderList();
			break;
		case SHOP_ORDER_LIST:
			// Reads the page the request was actually sent with rather than the field, which later
			// clicks may have reset.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				
				// On a failed first page the orders are left unchanged, but freshData still binds
				// the adapter, so its empty text can appear.
				layout.refreshFailed();
				freshData(1);
			} else {
				// Undoes the increment made in onStartLoadmore, so the next load-more asks for the
				// same page again.
				this.page--;
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation baseHttpInformation = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (baseHttpInformation) {
		case TRADETYPE_COUNT_GET:
			HemaArrayResult<TradetypeCountInfor> tResult = (HemaArrayResult<TradetypeCountInfor>) baseResult;
			// Only the first element of the result array is used for the counts.
			infor = tResult.getObjects().get(0);
			// tradetype1 through tradetype4 fill the pay, fahuo, shouhuo and verify count views,
			// in the same order as the tab lists.
			text_pay_count.setText(infor.getTradetype1());
			text_fahuo_count.setText(infor.getTradetype2());
			text_shouhuo_count.setText(infor.getTradetype3());
			text_verify_count.setText(infor.getTradetype4());
			getORderList();
			break;
		case SHOP_ORDER_LIST:
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<OrderListInfor> cResult = (HemaPageArrayResult<OrderListInfor>) baseResult;
			ArrayList<OrderListInfor> cashs = cResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();// 刷新结束
				orders.clear();
				orders.addAll(cashs);
				hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
				int pageSize = application.getSysInitInfo().getSys_pagesize();
				// With a server page size of 10, a first page of 7 orders turns load-more off. A
				// first page of exactly 10 leaves it on, and an empty later page turns it off.
				if (cashs.size() < pageSize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();// 加载结束
				// A non-empty later page is appended to the existing orders. An empty one ends
				// paging and shows an end-of-list toast.
				if (cashs.size() > 0){
					orders.addAll(cashs);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}

			}
			freshData(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Only type 1 is handled; any other value does nothing. The adapter is created lazily on the
	 * first call, and later calls hand it the same orders list and notify it of the change.
	 */
	private void freshData(int type) {
		switch (type){
			case 1:
				if (adapter == null) {
					adapter = new ShopOrderListAdapter(mContext, orders);
					adapter.setEmptyString("抱歉，暂时没有数据");
					mListView.setAdapter(adapter);
				} else {
					adapter.setEmptyString("抱歉，暂时没有数据");
					adapter.setOrders(orders);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

		BaseHttpInformation baseHttpInformation = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (baseHttpInformation) {

		case ORDER_MAP_LIST:
			cancelProgressDialog();
			break;
		case SHOP_ORDER_LIST:
			// Once a list request finishes, the list replaces the progress bar.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		view_using = findViewById(R.id.layout_6);
		view_search = findViewById(R.id.layout_5);
		// The search trigger is looked up inside the view_search container rather than the
		// activity root.
		layout_search = (LinearLayout) view_search.findViewById(R.id.layout);
		text_using = (TextView) findViewById(R.id.textview_0);
		text_complete = (TextView) findViewById(R.id.textview_1);
		text_close = (TextView) findViewById(R.id.textview_2);
		layout_pay = (LinearLayout) findViewById(R.id.layout_0);
		text_pay_count = (TextView) findViewById(R.id.textview_3);
		text_pay_name = (TextView) findViewById(R.id.textview_4);
		image_pay = (ImageView) findViewById(R.id.imageview_0);
		layouts.add(0, layout_pay);
		counts.add(0, text_pay_count);
		names.add(0, text_pay_name);
		images.add(0, image_pay);
		
		layout_fahuo = (LinearLayout) findViewById(R.id.layout_1);
		text_fahuo_count = (TextView) findViewById(R.id.textview_5);
		text_fahuo_name = (TextView) findViewById(R.id.textview_6);
		image_fahuo = (ImageView) findViewById(R.id.imageview_1);
		layouts.add(1, layout_fahuo);
		counts.add(1, text_fahuo_count);
		names.add(1, text_fahuo_name);
		images.add(1, image_fahuo);
		
		layout_shouhuo = (LinearLayout) findViewById(R.id.layout_2);
		text_shouhuo_count = (TextView) findViewById(R.id.textview_7);
		text_shouhuo_name = (TextView) findViewById(R.id.textview_8);
		image_shouhuo = (ImageView) findViewById(R.id.imageview_2);
		layouts.add(2, layout_shouhuo);
		counts.add(2, text_shouhuo_count);
		names.add(2, text_shouhuo_name);
		images.add(2, image_shouhuo);
		
		layout_verify = (LinearLayout) findViewById(R.id.layout_3);
		text_verify_count = (TextView) findViewById(R.id.textview_9);
		text_verify_name = (TextView) findViewById(R.id.textview_10);
		image_verify = (ImageView) findViewById(R.id.imageview_3);
		layouts.add(3, layout_verify);
		counts.add(3, text_verify_count);
		names.add(3, text_verify_name);
		images.add(3, image_verify);
		
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		shop_id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单管理");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					finish();
			}
		});
		right.setText("售后");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShopGoodsReturnActivity.class);
				startActivity(it);
			}
		});
		text_using.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This tab toggles the view_using dropdown instead of only hiding it. It sets
				// keytype without resetting page or sending a request, so the new value is used by
				// the next request.
				if(view_using.getVisibility() == View.VISIBLE){
					view_using.setVisibility(View.GONE);
				} else {
					view_using.setVisibility(View.VISIBLE);
				}
				text_using.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				text_complete.setTextColor(mContext.getResources().getColor(R.color.text_black));
				text_close.setTextColor(mContext.getResources().getColor(R.color.text_black));
				keytype = "1";
			}
		});
		text_complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(view_using.getVisibility() == View.VISIBLE){
					view_using.setVisibility(View.GONE);
				}
				keytype = "2";
				text_using.setTextColor(mContext.getResources().getColor(R.color.text_black));
				text_complete.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				text_close.setTextColor(mContext.getResources().getColor(R.color.text_black));
				// Resetting page makes the response count as a first page, so it replaces orders
				// instead of being appended to them.
				page = 0 ;
				getORderList();
			}
		});
		text_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(view_using.getVisibility() == View.VISIBLE){
					view_using.setVisibility(View.GONE);
				}
				text_using.setTextColor(mContext.getResources().getColor(R.color.text_black));
				text_complete.setTextColor(mContext.getResources().getColor(R.color.text_black));
				text_close.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				keytype = "3";
				page = 0 ;
				getORderList();
			}
		});
		setListener(layout_pay);
		setListener(layout_fahuo);
		setListener(layout_shouhuo);
		setListener(layout_verify);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				// Refresh restarts from the counts. Their callback then reloads the list from page
				// 0.
				page = 0;
				getOrderNum();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				// The page number is raised before the request, and the failure handler lowers it
				// again.
				page++;
				getORderList();
			}
		});
		layout_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchOrderListActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * This overload takes a view and is separate from the overridden setListener(). It maps each
	 * tab layout's id to a tradetype value and a highlight index.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_0:// 待付款
					tradetype = "0";
					page = 0;
					getORderList();
					operate(0);
					break;
				case R.id.layout_1:// 待发货
					tradetype = "1";
					page =0;
					getORderList();
					operate(1);
					break;
				case R.id.layout_2:// 待收货
					tradetype = "2";
					page = 0;
					getORderList();
					operate(2);
					break;
				case R.id.layout_3:// 待确认
					// This tab sends tradetype "5", not "3", while its highlight index is still 3.
					tradetype = "5";
					page = 0;
					getORderList();
					operate(3);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * For example, operate(2) makes the shouhuo count and name yellow and shows its image. The
	 * other three get black counts, qianhui names and INVISIBLE images, so the row layout keeps
	 * its space.
	 */
	private void operate(int position) {
		for (int i = 0; i < layouts.size(); i++) {
			if(i == position){
				counts.get(i).setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				names.get(i).setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				images.get(i).setVisibility(View.VISIBLE);
			} else {
				counts.get(i).setTextColor(mContext.getResources().getColor(R.color.text_black));
				names.get(i).setTextColor(mContext.getResources().getColor(R.color.qianhui));
				images.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result with request code R.id.layout reloads the counts and then page
		// 0. super.onActivityResult is called only inside this RESULT_OK branch.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case R.id.layout:
				page = 0;
				getOrderNum();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
