/*
 * Loads a list of types with typeList("2", "0", "0") and shows them as a multi-select list through
 * ShopTypeAdatper. Confirming returns the checked types' ids and names as two comma-separated
 * strings on the intent that started the screen. The progress dialog, the error dialogs and the
 * list update respond only to TYPE_LIST, so any other request passes through the callbacks
 * unhandled.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.ShopTypeAdatper;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 申请店铺时选择行业分类（可多选），返回ids与names（逗号分隔）
 */
public class SelectShopTypeActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView;
	private ShopTypeAdatper adapter;
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sellerlist);
		super.onCreate(savedInstanceState);
		// The request is sent in onCreate, so the list is loaded once per launch and is not
		// refreshed afterwards.
		getNetWorker().typeList("2", "0", "0");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			showProgressDialog("请稍后...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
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
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			// Clearing before adding means a repeated response replaces the list rather than
			// adding to it.
			types.clear();
			types.addAll(tResult.getObjects());
			// A new adapter is built for each response, so check marks start cleared on every
			// load.
			adapter = new ShopTypeAdatper(mContext, types);
			adapter.setEmptyString("暂无行业分类");
			listView.setAdapter(adapter);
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
		case TYPE_LIST:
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
		case TYPE_LIST:
			showTextDialog("获取数据失败");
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
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("行业分类");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("确定");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ids = "";
				String names = "";
				// Checked types are joined in list order, and the ids and names stay in step.
				// Types with ids 3 and 7 checked give ids "3,7" and their names in the same order.
				for (TypeInfor type : types) {
					if (type.isChecked()) {
						ids += (isNull(ids) ? "" : ",") + type.getId();
						names += (isNull(names) ? "" : ",") + type.getName();
					}
				}
				// When nothing is checked, a toast is shown and the screen stays open without
				// setting a result.
				if (isNull(ids)) {
					XtomToastUtil.showShortToast(mContext, "请至少选择一个行业分类");
					return;
				}
				// The extras are put on the starting intent, so any extras the caller sent come
				// back along with ids and names.
				mIntent.putExtra("ids", ids);
				mIntent.putExtra("names", names);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}
}
