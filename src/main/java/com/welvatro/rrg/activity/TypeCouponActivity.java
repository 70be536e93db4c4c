/*
 * Shows a pageable coupon list that can be sorted on two columns and filtered by type, and lets
 * the user claim a coupon and then open its shop. Each list request carries the shared fields
 * token, type_id, flag0, flag1 and page, and the server reply goes to the callback matching its
 * BaseHttpInformation value. Page 0 replaces the list and any later page is appended. The type
 * list is fetched lazily the first time the filter panel is opened, and choosing a type restarts
 * the list from page 0.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.CouponListAdapter;
import com.welvatro.rrg.adapter.CouponTypeAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CouponInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TypeCouponActivity extends BaseActivity {

	private ImageButton left;
	private Button right;
	private TextView title;
	private RelativeLayout layout_0;
	private ImageView image_0_up;
	private ImageView image_0_down;
	/**
	 * Sort state for the two header columns, each cycling 1, 2, 3 and back to 1 on click and sent
	 * as a string with every list request.
	 */
	private int flag0 = 1, flag1 = 1;
	private RelativeLayout layout_1;
	private ImageView image_1_up;
	private ImageView image_1_down;
	private ImageView image_select;
	private RefreshLoadmoreLayout layout;

	private ProgressBar progressBar;

	private XtomListView mListView;
	private RelativeLayout layout_select;
	private ListView typeList;
	private boolean isShow = false;// true为显示，false为消失

	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();
	private ArrayList<CouponInfor> couponList = new ArrayList<CouponInfor>();

	private CouponTypeAdapter adapter;
	private CouponListAdapter listAdapter;
	private String type_id = "0";
	/**
	 * Page index of the last list request: reset to 0 on refresh, sort change or type change, and
	 * raised by one on load-more.
	 */
	private int page = 0;
	/**
	 * Stays empty when no user is logged in, and is then sent empty.
	 */
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that findView's findViewById lookups can
		// resolve against it.
		setContentView(R.layout.activity_couponlist);
		super.onCreate(savedInstanceState);
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		getCouponList();
	}

	/**
	 * 获取好券list
	 */
	private void getCouponList() {
		// Sends the current filter, sort and page state, so any change to these fields must happen
		// before this call.
		getNetWorker().couponList(token, "1", type_id, String.valueOf(flag0),
				String.valueOf(flag1), page);
	}

	/**
	 * 获取type list
	 */
	private void getTypeList() {
		getNetWorker().typeList("2", "0", "0");
	}

	/**
	 * 领取好券
	 * 
	 * @param token
	 * @param coupon_id
	 */
	public void couponGain(String token, String coupon_id) {
		getNetWorker().couponGain(token, coupon_id);
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs for every request once its reply is handled, whether it succeeded or failed.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			cancelProgressDialog();
			break;
		case COUPON_LIST:
			// The first list reply, good or bad, swaps the spinner for the refreshable list.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case COUPON_GAIN:
			cancelProgressDialog();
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
		case TYPE_LIST:
			showTextDialog("获取数据失败,请稍候重试");
			isShow = false;
			layout_select.setVisibility(View.GONE);
			break;
		case COUPON_LIST:
			// This local shadows the page field, which is why the field is written as this.page
			// below.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// The adapter is still bound after a failed first load, so the list can show its
				// empty text.
				freshData();
			} else {
				layout.loadmoreFailed();
				// Rolls back the increment from onStartLoadmore, so the next load-more asks for
				// the same page again.
				this.page--;
			}
			break;
		case COUPON_GAIN:
			showTextDialog("获取数据失败,请稍候重试");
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
		case TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			types = tResult.getObjects();
			adapter = new CouponTypeAdapter(mContext, types);
			adapter.setEmptyString("抱歉，暂时没有数据");
			typeList.setAdapter(adapter);
			break;
		case COUPON_LIST:
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<CouponInfor> gResult = (HemaPageArrayResult<CouponInfor>) baseResult;
			ArrayList<CouponInfor> notices = gResult.getObjects();
			// The page number is read back from the request params, so a late reply is judged by
			// the page it asked for, not by the current field.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				couponList.clear();
				couponList.addAll(notices);
				hm_rrgoApplication application = hm_rrgoApplication
						.getInstance_2();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page means no more data, e.g. with a page size of 10, seven
				// coupons turn load-more off, while ten leave it on.
				if (notices.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (notices.size() > 0) {
					couponList.addAll(notices);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case COUPON_GAIN:
			// Marks the adapter's couponInfor as claimed and redraws it, then offers to go
			// shopping.
			listAdapter.couponInfor.setGainflag("1");
			listAdapter.notifyDataSetChanged();
			showGotoShopDialog();
			break;
		default:
			break;
		}

	}

	private HemaButtonDialog exitDialog;

	/**
	 * The dialog is built once on first use and then shown again on later claims.
	 */
	public void showGotoShopDialog() {
		if (exitDialog == null) {
			exitDialog = new HemaButtonDialog(mContext);
			exitDialog.setText("恭喜您领取成功!\n马上去购物？");
			exitDialog.setLeftButtonText("取消");
			exitDialog.setRightButtonText("确定");
			exitDialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.title));
			exitDialog.setButtonListener(new ButtonListener());
		}
		exitDialog.show();
	}

	/**
	 * 确定后跳转到领取的好券所属店铺
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// Opens the shop of the adapter's couponInfor, the same object that was marked as
			// claimed.
			dialog.cancel();
			Intent it = new Intent(mContext, ShopDetailInforActivity.class);
			it.putExtra("id", listAdapter.couponInfor.getShop_id());
			mContext.startActivity(it);
		}
	}

	/**
	 * The first call creates the adapter over couponList and binds it. Later calls only redraw it,
	 * because couponList is changed in place and never replaced.
	 */
	private void freshData() {
		if (listAdapter == null) {
			listAdapter = new CouponListAdapter(mContext, couponList);
			listAdapter.setEmptyString("抱歉，目前没有数据");
			mListView.setAdapter(listAdapter);
		} else {
			listAdapter.setEmptyString("抱歉，目前没有数据");
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			// Only the type list shows a progress dialog here; the coupon list uses its own
			// spinner and pull-to-refresh state.
			showProgressDialog("正在获取，请稍候...");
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
		layout_0 = (RelativeLayout) findViewById(R.id.layout_0);
		image_0_up = (ImageView) findViewById(R.id.imageview_1);
		image_0_down = (ImageView) findViewById(R.id.imageview_2);
		layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
		image_1_up = (ImageView) findViewById(R.id.imageview_3);
		image_1_down = (ImageView) findViewById(R.id.imageview_4);
		image_select = (ImageView) findViewById(R.id.imageview);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);

		layout_select = (RelativeLayout) findViewById(R.id.layout_2);
		typeList = (ListView) findViewById(R.id.listview1);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("每日好券");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State 2 highlights the up arrow, state 3 highlights the down arrow, and state 1
				// clears both; e.g. three clicks go 1→2→3→1.
				if (flag0 == 1) {
					flag0 = 2;
					image_0_up.setImageResource(R.drawable.img_coupon_up_s);
					image_0_down.setImageResource(R.drawable.img_coupon_down_n);
				} else if (flag0 == 2) {
					flag0 = 3;
					image_0_up.setImageResource(R.drawable.img_coupon_up_n);
					image_0_down.setImageResource(R.drawable.img_coupon_down_s);
				} else if (flag0 == 3) {
					flag0 = 1;
					image_0_up.setImageResource(R.drawable.img_coupon_up_n);
					image_0_down.setImageResource(R.drawable.img_coupon_down_n);
				}
				// A new sort order always starts again from the first page.
				page = 0;
				getCouponList();
			}
		});
		layout_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag1 == 1) {
					flag1 = 2;
					image_1_up.setImageResource(R.drawable.img_coupon_up_s);
					image_1_down.setImageResource(R.drawable.img_coupon_down_n);
				} else if (flag1 == 2) {
					flag1 = 3;
					image_1_up.setImageResource(R.drawable.img_coupon_up_n);
					image_1_down.setImageResource(R.drawable.img_coupon_down_s);
				} else if (flag1 == 3) {
					flag1 = 1;
					image_1_up.setImageResource(R.drawable.img_coupon_up_n);
					image_1_down.setImageResource(R.drawable.img_coupon_down_n);
				}
				page = 0;
				getCouponList();
			}
		});
		image_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShow) {
					isShow = true;
					layout_select.setVisibility(View.VISIBLE);
					// The types are fetched only while none have loaded, so later opens reuse the
					// list that was already fetched.
					if (types == null || types.size() == 0) {
						getTypeList();
					}
				} else {
					isShow = false;
					layout_select.setVisibility(View.GONE);
				}
			}
		});
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a click before the types have loaded. The panel closes whichever
				// type is chosen.
				if (types != null && types.size() > 0) {
					isShow = false;
					layout_select.setVisibility(View.GONE);
					TypeInfor typeInfor = types.get(position);
					String nowid = typeInfor.getId();
					// Choosing the type that is already active skips the reload.
					if (!nowid.equals(type_id)) {
						type_id = nowid;
						page = 0;
						getCouponList();
					}
				}
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout view) {
				page = 0;
				getCouponList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout view) {
				// The page is raised before the request, and the failure callback takes it back
				// down.
				page++;
				getCouponList();
			}
		});
	}
}
