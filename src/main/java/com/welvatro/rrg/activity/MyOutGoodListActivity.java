/*
 * Shows the takeaway goods of the current user's shop and lets the user edit the minimum order
 * amount and delete selected goods. onCreate reads the user and the stored coordinates, then
 * requests the goods list. The framework's network callbacks switch on the request type: list,
 * remove or save. The title's right button switches between view and edit mode, using its own text
 * as the mode flag. Deletion relies on adapter.isChecks lining up by position with the goods list,
 * both when ids are collected and when rows are removed after the server succeeds.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.welvatro.rrg.adapter.MyOutGoodListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class MyOutGoodListActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private MyOutGoodListAdapter adapter;
	private User user;
	/**
	 * Starts empty and is replaced by the server's list on each successful GOODS_LIST response.
	 */
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	/**
	 * Select-all state kept by this activity rather than read from the checkbox, and toggled on
	 * each click.
	 */
	private boolean isSelectAll = false;

	private LinearLayout layout_unedit;
	private TextView text_start;

	private RelativeLayout layout_eidt;
	private CheckBox selectAll;
	private TextView text_delete;
	private EditText editText;

	private String lng;
	private String lat;
	/**
	 * Minimum order amount passed in by the caller, replaced by the edited value when saving.
	 */
	private String totalmoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myoutgood);
		super.onCreate(savedInstanceState);
		// The fields used on the lines below are set by findView and getExras, so those must have
		// run by the end of super.onCreate.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// 读取保存的经纬度
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");

		// The screen opens in view mode: the amount bar is shown and the delete/select-all bar is
		// hidden.
		layout_eidt.setVisibility(View.GONE);
		layout_unedit.setVisibility(View.VISIBLE);

		getGoodList();

		// If the caller passed no "totalmoney" extra, string concatenation prints "null" in place
		// of the amount.
		text_start.setText("￥" + totalmoney + "起送");
	}

	private void getGoodList() {
		// Arguments are positional and fixed except the token, city name, stored coordinates and
		// shop id; the reply is handled under GOODS_LIST.
		getNetWorker().goodsList(user.getToken(), "7", "0", "", "0", "", "2", "2",
				"2", "2", "0", getCityName(), "1", lng, lat, user.getShop_id(),
				"2", 0, "", "", "", "");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Runs after each request, whatever its outcome: the list request swaps the spinner for
		// the list, and remove/save close the dialog opened in callBeforeDataBack.
		switch (information) {
		case GOODS_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case SHOP_OUTFLAG_REMOVE:
			cancelProgressDialog();
			break;
		case SHOP_OUTFLAG_SAVE:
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
		case GOODS_LIST:
			showTextDialog("抱歉，获取数据失败");
			layout.refreshFailed();
			// Building the adapter even on failure lets the list show its empty-state text.
			freshdata();
			break;
		case SHOP_OUTFLAG_REMOVE:
			showTextDialog("删除外卖失败");
			break;
		case SHOP_OUTFLAG_SAVE:
			showTextDialog("保存信息失败");
			break;
		default:
			break;
		}
	}

	private void freshdata() {
		// The first call binds an adapter to the current goods; later calls only refresh it and
		// reset the empty text.
		if (adapter == null) {
			adapter = new MyOutGoodListAdapter(mContext, goods);
			adapter.setEmptyString("抱歉，您暂时没有外卖商品");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，您暂时没有外卖商品");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			layout.refreshSuccess();
			goods = gResult.getObjects();
			freshdata();
			break;
		case SHOP_OUTFLAG_REMOVE:
			// 从后往前删除，避免下标错位
			for (int i = adapter.isChecks.size() - 1; i >= 0; i--) {
				if (adapter.isChecks.get(i)) {
					goods.remove(i);
				}
			}
			// Rows were removed at the same indexes the delete handler used to collect ids, so the
			// list matches what the server removed.
			adapter.setGoods(goods);
			adapter.notifyDataSetChanged();
			break;
		case SHOP_OUTFLAG_SAVE:
			// 保存成功，返回起送金额
			showTextDialog(baseResult.getMsg());
			// The one-second delay keeps the server's message visible before the entered amount is
			// returned to the caller as RESULT_OK and the screen closes.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					text_start.setText("￥" + editText.getText().toString());
					mIntent.putExtra("totalmoney", editText.getText()
							.toString());
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}, 1000);

			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHOP_OUTFLAG_REMOVE:
			showProgressDialog("请稍后...");
			break;
		case SHOP_OUTFLAG_SAVE:
			showProgressDialog("请稍后...");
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

		layout_unedit = (LinearLayout) findViewById(R.id.layout);
		text_start = (TextView) findViewById(R.id.textview);

		layout_eidt = (RelativeLayout) findViewById(R.id.layout_0);
		selectAll = (CheckBox) findViewById(R.id.checkbox);
		text_delete = (TextView) findViewById(R.id.button);
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void getExras() {
		totalmoney = mIntent.getStringExtra("totalmoney");
	}

	@Override
	protected void setListener() {
		title.setText("外卖");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("编辑");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text is the mode: "编辑" enters edit mode and turns the button into
				// "保存"; the next tap saves and switches back.
				String buttonText = ((Button) v).getText().toString();
				if ("编辑".equals(buttonText)) {
					right.setText("保存");
					editText.setText(totalmoney);
					layout_eidt.setVisibility(View.VISIBLE);
					layout_unedit.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.showCheckbox();
					}
				} else {
					right.setText("编辑");
					layout_unedit.setVisibility(View.VISIBLE);
					layout_eidt.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.hideCheckbox();
					}
					// The view returns to view mode before validation, so an empty amount shows a
					// toast and sends no request.
					totalmoney = editText.getText().toString();
					// 保存外卖起送价格
					if (isNull(totalmoney)) {
						XtomToastUtil.showShortToast(mContext, "请填写起送的金额");
						return;
					}
					getNetWorker().shopOutflagSave(user.getToken(),
							user.getShop_id(), totalmoney);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
		});
		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter == null)
					return;
				// Each item's flag and its row checkbox in adapter.buttons are set together, so
				// the model and the visible rows agree.
				if (isSelectAll) {
					isSelectAll = false;
					for (GoodsListInfor goodsInfor : goods) {
						goodsInfor.setCheck(false);
						adapter.buttons.get(goodsInfor).setChecked(false);
					}
					adapter.notifyDataSetChanged();
				} else {
					isSelectAll = true;
					for (GoodsListInfor goodsInfor : goods) {
						goodsInfor.setCheck(true);
						adapter.buttons.get(goodsInfor).setChecked(true);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		text_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goods == null || goods.size() == 0) {
					XtomToastUtil.showShortToast(mContext, "抱歉，您暂时没有外卖商品，无法删除");
					return;
				}
				// Checked positions are joined with commas, and only the first id has no leading
				// comma. Example: checks [true,false,true] with ids 5, 8, 9 give "5" and then
				// "5,9", with count 2.
				int count = 0;
				String goods_ids = "";
				for (int i = 0; i < adapter.isChecks.size(); i++) {
					if (adapter.isChecks.get(i)) {
						count++;
						if (count == 1) {
							goods_ids += goods.get(i).getId();
						} else {
							goods_ids += ("," + goods.get(i).getId());
						}
					}
				}
				// A count of zero means nothing was checked, so no request is sent.
				if (count == 0) {
					XtomToastUtil.showShortToast(mContext, "请至少选择一件商品");
					return;
				}
				getNetWorker().shopOutflagRemove(user.getToken(),
						user.getShop_id(), goods_ids);
			}
		});
	}
}
