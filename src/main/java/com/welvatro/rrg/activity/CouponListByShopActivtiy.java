/*
 * Shows the coupons the server returns for one shop and one order amount, and hands the tapped
 * coupon back to the caller. The shop_id and money extras feed a single list request that
 * pull-to-refresh repeats. Every server or network outcome ends in freshData, so the list view
 * gets an adapter even when loading fails. A tap returns the chosen CouponInfor as the "infor"
 * extra with RESULT_OK and closes the screen.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.welvatro.rrg.adapter.CouponListByShopAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CouponInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 下单时选择本店的优惠券：我领取的、未使用未失效、订单金额满足条件的券，点击返回infor
 */
public class CouponListByShopActivtiy extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, so a later
	 * notifyDataSetChanged shows new data without building a new adapter.
	 */
	private ArrayList<CouponInfor> coupons = new ArrayList<CouponInfor>();
	private CouponListByShopAdapter adapter;
	private String shop_id;
	private String money;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		token = user.getToken();
		getCouponList();
	}

	private void getCouponList() {
		// Always asks for page 0 with the fixed arguments "3" and "1". The answer is used as one
		// whole list, and load more is switched off in setListener, so no further pages are
		// requested.
		getNetWorker().couponList(token, "3", shop_id, money, "1", 0);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs after any response, success or failure, because the task type is not checked: the
		// list appears and the spinner goes away either way.
		layout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_LIST:
			layout.refreshSuccess();
			// Clearing before addAll makes a refresh replace the list instead of appending the
			// same coupons again.
			coupons.clear();
			coupons.addAll(((HemaPageArrayResult<CouponInfor>) baseResult)
					.getObjects());
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The first call creates the adapter over the shared coupons list and sets its empty-list
		// text. Later calls only notify it.
		if (adapter == null) {
			adapter = new CouponListByShopAdapter(mContext, coupons);
			adapter.setEmptyString("抱歉，没有可用的优惠券");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// A failure keeps the coupons already shown. freshData still runs, so on a first failed
		// load the adapter with its empty text is attached.
		layout.refreshFailed();
		showTextDialog(baseResult.getMsg());
		freshData();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		layout.refreshFailed();
		showTextDialog("获取数据失败");
		freshData();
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
		shop_id = mIntent.getStringExtra("shop_id");
		money = mIntent.getStringExtra("money");
	}

	@Override
	protected void setListener() {
		title.setText("选择优惠券");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Load more is turned off because the request is not paged.
		layout.setLoadmoreable(false);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				getCouponList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click at a position with no coupon behind it is ignored, so coupons.get cannot
				// go out of range.
				if (position >= coupons.size())
					return;
				Intent it = new Intent();
				// The CouponInfor travels as an intent extra, so it must be Serializable or
				// Parcelable.
				it.putExtra("infor", coupons.get(position));
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}
}
