/*
 * Shows the districts under the id passed in the intent as a multi-select list and returns that id
 * together with the checked districts' ids and names. Each DistrictInfor in the response is copied
 * into a TypeInfor, so ShopTypeAdatper can show it with its check state. The request uses the
 * field id, which must already have been read from the intent when onCreate sends it. Confirming
 * walks the list and writes the result onto the intent that started the activity.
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
import com.welvatro.rrg.module.DistrictInfor;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 一个省里运费适用的城市（可多选），返回省的id，和所选城市的ids、names
 */
public class SelectCityActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView;
	private ShopTypeAdatper adapter;
	private ArrayList<TypeInfor> cities = new ArrayList<TypeInfor>();
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sellerlist);
		super.onCreate(savedInstanceState);
		getNetWorker().districtList(id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			// The progress dialog is tied to DISTRICT_LIST only, and callAfterDataBack cancels it
			// for the same case once the response arrives.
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
		case DISTRICT_LIST:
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
		case DISTRICT_LIST:
			// Clearing first means a repeated response replaces the list rather than adding
			// duplicates to it.
			cities.clear();
			for (DistrictInfor d : ((HemaPageArrayResult<DistrictInfor>) baseResult).getObjects())
				cities.add(new TypeInfor(d.getId(), d.getName()));
			// A new adapter is built for each response, so check marks start cleared whenever the
			// list is reloaded.
			adapter = new ShopTypeAdatper(mContext, cities);
			adapter.setEmptyString("暂无城市");
			listView.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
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
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("选择城市");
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
				// The ids and names are built in step, so position n in one string matches
				// position n in the other. For example, checked cities with ids 11 and 12 give
				// "11,12" and their two names joined the same way.
				String ids = "";
				String names = "";
				for (TypeInfor c : cities) {
					if (c.isChecked()) {
						ids += (isNull(ids) ? "" : ",") + c.getId();
						names += (isNull(names) ? "" : ",") + c.getName();
					}
				}
				// When nothing is checked, a toast is shown and no result is set, so the screen
				// stays open.
				if (isNull(ids)) {
					XtomToastUtil.showShortToast(mContext, "请至少选择一个城市");
					return;
				}
				// The incoming id is sent back with the picks so the caller knows which parent
				// district the cities belong to.
				mIntent.putExtra("id", id);
				mIntent.putExtra("ids", ids);
				mIntent.putExtra("names", names);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}
}
