/*
 * Loads the bank list from the server into a pull-to-refresh list with load-more turned off, and
 * pulling down simply requests the whole list again. Each reply refills banks in place. freshData
 * builds the adapter on the first reply, whether it succeeded or failed, and afterwards only
 * notifies it, so the adapter always holds the same list object. setBank returns the chosen Bank
 * under "bank" and closes the screen.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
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
import com.welvatro.rrg.adapter.BankAdapter;
import com.welvatro.rrg.module.Bank;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 选择银行，选中的银行以"bank"返回
 */
public class BankActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private BankAdapter adapter;
	private ArrayList<Bank> banks = new ArrayList<Bank>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		getNetWorker().bankList();
	}

	/**
	 * 选中一个银行（BankAdapter的行点击）
	 */
	public void setBank(Bank bank) {
		// mIntent is also where getExras-style extras are read, and it is sent back whole, so any
		// extras the caller passed return alongside bank.
		mIntent.putExtra("bank", bank);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_LIST:
			// The list appears and the spinner goes away after the first reply, whatever its
			// outcome.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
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
		case BANK_LIST:
			layout.refreshSuccess();
			HemaPageArrayResult<Bank> bResult = (HemaPageArrayResult<Bank>) baseResult;
			// Clear plus addAll keeps the ArrayList the adapter was given, so notifyDataSetChanged
			// sees the new rows.
			banks.clear();
			banks.addAll(bResult.getObjects());
			freshData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_LIST:
			layout.refreshFailed();
			// On failure freshData still runs, so the adapter exists and its empty text shows
			// instead of a blank list.
			freshData();
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_LIST:
			layout.refreshFailed();
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		if (adapter == null) {
			adapter = new BankAdapter(this, banks);
			adapter.setEmptyString("抱歉，暂时没有数据");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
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
		title.setText("选择银行");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Banks arrive as one full list, so load-more is disabled and onStartLoadmore does
		// nothing.
		layout.setLoadmoreable(false);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().bankList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			}
		});
	}
}
