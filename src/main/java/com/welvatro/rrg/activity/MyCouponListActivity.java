/*
 * Lists the user's claimed coupons with pull-to-refresh and load-more paging, and deletes a coupon
 * after a long press and confirmation. When no user is held, onCreate opens login and closes;
 * otherwise it requests page 0. COUPON_LIST responses replace the list for page 0 and append for
 * later pages. freshData creates the adapter once and afterwards only notifies it. A
 * COUPON_SAVEOPERATE success removes the coupon saved in deleting. Failures show a dialog; for
 * list requests they also end the refresh or roll back the page counter.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.adapter.MyCouponListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CouponInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的优惠券：领取过的券（未使用、已使用、已失效），长按删除
 */
public class MyCouponListActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	private ArrayList<CouponInfor> coupons = new ArrayList<CouponInfor>();
	private MyCouponListAdapter adapter;
	/**
	 * Page to request, where 0 means refresh. It is raised before each load-more and lowered again
	 * if that load fails.
	 */
	private int page = 0;
	private User user;
	/**
	 * Set on long press and read by the dialog's delete button at the moment it is tapped.
	 */
	private CouponInfor deleting;// 正在删除的券
	/**
	 * Created on first use and reused for every deletion.
	 */
	private HemaButtonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user == null) {
			ToLogin.showLogin(mContext);
			finish();
			// Returning here skips the list request, which needs the user's token.
			return;
		}
		getCouponList();
	}

	private void getCouponList() {
		// Every list request carries the same fixed filters; only the page changes.
		getNetWorker().couponList(user.getToken(), "2", "0", "1", "1", page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_SAVEOPERATE:
			showProgressDialog("请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_LIST:
			// After a list response, the list area is shown and the spinner is hidden.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case COUPON_SAVEOPERATE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_LIST:
			// The page sent with the request decides whether to replace or append, not the page
			// field, which may have changed since the request was sent.
			String pageValue = netTask.getParams().get("page");
			ArrayList<CouponInfor> infors = ((HemaPageArrayResult<CouponInfor>) baseResult)
					.getObjects();
			// 第0页替换，其余追加；不满一页时不再加载更多
			if ("0".equals(pageValue)) {
				layout.refreshSuccess();
				coupons.clear();
				coupons.addAll(infors);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// With a page size of 20, a first page of 20 items keeps load-more on, while a
				// first page of 13 turns it off.
				layout.setLoadmoreable(infors.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (infors.size() > 0) {
					coupons.addAll(infors);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case COUPON_SAVEOPERATE:
			// Removes the coupon object saved at long press, found in the list through equals.
			coupons.remove(deleting);
			freshData();
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter is created lazily, so the empty text is set only once. Afterwards the same list
	 * object is only re-notified, so coupons must never be replaced by a new list.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new MyCouponListAdapter(mContext, coupons);
			adapter.setEmptyString("您还没有领取优惠券");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
		// After the message, failed applies the list-specific rollback.
		failed(netTask);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
		failed(netTask);
	}

	private void failed(HemaNetTask netTask) {
		if (netTask.getHttpInformation() != BaseHttpInformation.COUPON_LIST)
			return;
		// A failed refresh still calls freshData, so an empty list shows the empty text. A failed
		// load-more moves page back, for example from 3 to 2, so the next load-more requests page
		// 3 again.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			layout.loadmoreFailed();
			page--;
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
	}

	@Override
	protected void setListener() {
		title.setText("我的优惠券");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				page = 0;
				getCouponList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page++;
				getCouponList();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or beyond the coupon count are ignored, and the long press is not
				// consumed.
				if (position >= coupons.size())
					return false;
				deleting = coupons.get(position);
				showDeleteDialog();
				return true;
			}
		});
	}

	private void showDeleteDialog() {
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("确定要删除这张优惠券？");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("删除");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
			// The listener reads deleting when the button is tapped, so the reused dialog always
			// acts on the coupon most recently long-pressed.
			dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					// The coupon's history id identifies the record, and "1" is the operation code
					// this screen sends for deletion.
					getNetWorker().couponSaveoperate(user.getToken(),
							deleting.getHistory_id(), "1");
				}
			});
		}
		dialog.show();
	}
}
