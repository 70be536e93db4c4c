/*
 * Android screen that shows the user's score and a paged list of goods that can be bought with
 * points, and lets the user sign in for points or exchange a good through a popup form. Loading is
 * chained: the client-info request runs first, and its success handler replaces the cached user
 * and then requests the goods page held in page. Every request's result comes back through the
 * before, success, failure and after callbacks, which switch on the request type. The list, the
 * adapter and the page counter are shared by these callbacks and the refresh and load-more
 * listeners.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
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
import com.welvatro.rrg.adapter.ScoreGoodsListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ExchangeGoodsListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyScoreActivity extends BaseActivity {

	private ImageButton left;
	private Button right;
	private TextView title;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ScoreGoodsListAdapter adapter;
	private User user;

	/**
	 * Zero-based page of the goods list. Page 0 means a refresh that replaces the list; higher
	 * pages append. A failed load-more steps it back by one.
	 */
	private int page = 0;
	/**
	 * Backing list handed to the adapter in freshData, so clearing, appending or removing here
	 * shows once the adapter is notified.
	 */
	private ArrayList<ExchangeGoodsListInfor> fees = new ArrayList<ExchangeGoodsListInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		// The application's stored user replaces any user set earlier; its token and id drive the
		// first request.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getClientInfor();
	}

	private void getClientInfor() {
		// Success for this request is handled under CLIENT_GET, which stores the returned user and
		// then calls getGoodsList, so the list always loads after the client data.
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	private void getGoodsList() {
		getNetWorker().exchangeGoodsList(page);
	}

	public void sign() {
		// On success the user's signflag is set to "1" and the adapter is redrawn with that user.
		getNetWorker().clientSign(user.getToken());
	}

	/***************************** 添加收货人 ********************************/
	private PopupWindow mWindow_name;
	private ViewGroup mViewGroup_name;
	private TextView kind;
	private EditText edit_name;
	private EditText edit_telephone;
	private EditText edit_desc;
	private TextView text_cancel, text_ok;

	@SuppressWarnings("deprecation")
	public void exchange() {
		// Dismissing the previous popup keeps only one form open when exchange is called again.
		if (mWindow_name != null) {
			mWindow_name.dismiss();
		}
		mWindow_name = new PopupWindow(mContext);
		mWindow_name.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_name.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable together with setFocusable lets a back press or an outside touch
		// dismiss the popup on older platform versions.
		mWindow_name.setBackgroundDrawable(new BitmapDrawable());
		mWindow_name.setFocusable(true);
		mWindow_name.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_name = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_name, null);
		findview_name();
		mWindow_name.setContentView(mViewGroup_name);
		mWindow_name
				.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);
		setData_name();
	}

	private void findview_name() {
		kind = (TextView) mViewGroup_name.findViewById(R.id.textview);
		edit_name = (EditText) mViewGroup_name.findViewById(R.id.edittext_0);
		edit_telephone = (EditText) mViewGroup_name.findViewById(R.id.edittext_1);
		edit_desc = (EditText) mViewGroup_name.findViewById(R.id.edittext_2);
		text_cancel = (TextView) mViewGroup_name.findViewById(R.id.textview_0);
		text_ok = (TextView) mViewGroup_name.findViewById(R.id.textview_1);
	}

	private void setData_name() {
		kind.setText("提交信息");

		/****** 取消 *****/
		text_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow_name.dismiss();
			}
		});

		/***** 确定 *****/
		text_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edit_name.getText().toString();
				String telephone = edit_telephone.getText().toString();
				String desc = edit_desc.getText().toString();
				// These checks run while the window is still open. Any failed check
				// shows a toast, and the call is not made.
				if (isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请填写姓名");
					return;
				}
				if (isNull(telephone)) {
					XtomToastUtil.showShortToast(mContext, "请填写手机号");
					return;
				}
				
				if (isNull(desc)) {
					XtomToastUtil.showShortToast(mContext, "请填写详细地址");
					return;
				}
				
				// Needs exactly 11 digits, starting with 1 and then a digit from 3 to 8:
				// 13812345678 passes, while 12812345678 fails on its second digit.
				if (!telephone.matches("^[1][3-8]\\d{9}$")) {
					XtomToastUtil.showShortToast(mContext, "请填写正确的手机号码");
					return;
				}
				
				// The form closes before the request goes out; the progress dialog for
				// EXCHANGE_ADD takes over from here.
				mWindow_name.dismiss();
				getNetWorker().exchangeAdd(user.getToken(),adapter.good.getId(), name, telephone, desc);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the sign and exchange requests show a blocking dialog. The list request relies on
		// the screen's progress bar instead.
		switch (information) {
		case CLIENT_SIGN:
			showProgressDialog("请稍候...");
			break;
		case EXCHANGE_ADD:
			showProgressDialog("请稍候...");
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取数据失败");
			break;
		case CLIENT_SIGN:
			showTextDialog("签到失败");
			break;
		case EXCHANGE_GOODS_LIST:
			// The page is read from the request's own parameters, so the branch matches the page
			// that failed even if the field has changed since.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// Rolls the counter back so the next load-more asks for the same page again.
				// Example: page 2 fails, page becomes 1, and the next load-more requests 2 once
				// more.
				this.page -= 1;
				layout.loadmoreFailed();
			}
			break;
		case EXCHANGE_ADD:
			showTextDialog("兑换失败");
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
		switch (information) {
		case CLIENT_GET:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Only the first object is used. getGoodsList then runs with the current page, which
			// is 0 after a refresh.
			user = uResult.getObjects().get(0);
			getGoodsList();
			break;
		case CLIENT_SIGN:
			user.setSignflag("1");
			adapter.setUser(user);
			adapter.notifyDataSetChanged();
			break;
		case EXCHANGE_GOODS_LIST:
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<ExchangeGoodsListInfor> cResult = (HemaPageArrayResult<ExchangeGoodsListInfor>) baseResult;
			ArrayList<ExchangeGoodsListInfor> cashs = cResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				fees.clear();
				fees.addAll(cashs);
				hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// Compares against the server's page size. With a size of 10, a first page of 7
				// items turns load-more off, and 10 items keeps it on.
				if (cashs.size() < sysPagesize) {
					layout.setLoadmoreable(false);//没有更多数据
				}else {
					layout.setLoadmoreable(true);//可以有更多数据
				}
				
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns load-more off and shows a toast, and nothing is added
				// to the list.
				if (cashs.size() > 0) {
					fees.addAll(cashs);
				} else {
					layout.setLoadmoreable(false);// 没有更多数据
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;

		case EXCHANGE_ADD:
			// Drops the exchanged item from the list. A second exchange response would try to
			// remove the same adapter.good.
			fees.remove(adapter.good);
			adapter.notifyDataSetChanged();
			showTextDialog(baseResult.getMsg());
			HemaArrayResult<String> strResult = (HemaArrayResult<String>) baseResult;
			// The first returned string is passed as "id" to the result screen.
			String pubid = strResult.getObjects().get(0);
			Intent it = new Intent(mContext, ExchangeResultActivity.class);
			it.putExtra("id", pubid);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the adapter the first time data or a refresh failure arrives. After that it pushes
	 * the latest user, with its score and sign flag, into the existing adapter.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new ScoreGoodsListAdapter(mContext, fees, user);
			adapter.setEmptyString("抱歉，暂时没有数据");
			mListView.setAdapter(adapter);
		} else {
			adapter.setUser(user);
			adapter.setEmptyString("抱歉，暂时没有数据");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SIGN:
			cancelProgressDialog();
			break;
		case EXCHANGE_GOODS_LIST:
			// Once a list request finishes, with any outcome, the list becomes visible and the
			// loading spinner is hidden.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case EXCHANGE_ADD:
			cancelProgressDialog();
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
		// Reads the "user" extra. onCreate assigns user from the application after super.onCreate
		// returns.
		user = (User) mIntent.getSerializableExtra("user");
	}

	@Override
	protected void setListener() {
		title.setText("积分商城");
		right.setText("积分规则");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sys_web_service = getApplicationContext().getSysInitInfo()
						.getSys_web_service();
				// The rules page address is the server's web-service base plus a fixed path. It
				// opens in the in-app web page screen under the same title.
				String pathStr = sys_web_service + "webview/parm/score";
				Intent it = new Intent(mContext, ShowInternetPageActivity.class);
				it.putExtra("name", "积分规则");
				it.putExtra("path", pathStr);
				startActivity(it);
			}
		});
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh resets to page 0 and refetches the client info first, so the score and
				// the list both reload through the CLIENT_GET chain.
				page = 0;
				getClientInfor();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page number goes up before the request; the failure handler rolls it back.
				page += 1;
				getGoodsList();
			}
		});
	}
}
