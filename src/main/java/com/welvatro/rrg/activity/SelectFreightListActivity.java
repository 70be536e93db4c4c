/*
 * Picks the districts for one freight rule. The district list for parent "0" is shown through
 * SelectFreightDistrictAdapter. The user can check a whole district, or keep city picks that
 * arrive through onActivityResult. Those picks are stored in cities under the parent id, using the
 * same id, ids and names extras that SelectCityActivity returns. On confirm, each district
 * contributes either its own id and name or its stored city picks. The result is returned with the
 * caller's position so the caller can tell which rule row it belongs to.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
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
import com.welvatro.rrg.adapter.SelectFreightDistrictAdapter;
import com.welvatro.rrg.module.DistrictInfor;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.util.XtomToastUtil;

/**
 * 选择一条运费适用的地区：勾选整个省，或点省名进入选其中的城市。
 * 返回selected（地区名）、ids（地区id）和position（设置页中的第几条）
 */
public class SelectFreightListActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView;
	private SelectFreightDistrictAdapter adapter;
	private ArrayList<DistrictInfor> districts = new ArrayList<DistrictInfor>();
	/** 省id -> 在其中选中的城市 {ids, names} */
	private HashMap<String, String[]> cities = new HashMap<String, String[]>();
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sellerlist);
		super.onCreate(savedInstanceState);
		getNetWorker().districtList("0");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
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
			// A new adapter is made for every response over the refilled list.
			districts.clear();
			districts.addAll(((HemaPageArrayResult<DistrictInfor>) baseResult).getObjects());
			adapter = new SelectFreightDistrictAdapter(mContext, districts);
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
		// Defaults to 0 when the caller passes no position. The value is only echoed back in the
		// result.
		position = mIntent.getIntExtra("position", 0);
	}

	@Override
	protected void setListener() {
		title.setText("选择地区");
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
				for (DistrictInfor d : districts) {
					// A checked district takes priority over any city picks stored for it. If
					// district 1 is checked and has "101,102" stored, only "1" is added. If
					// district 2 is unchecked and has {"201,203", names} stored, "201,203" is
					// appended as is, so ids stays one flat comma-separated list.
					String[] c = cities.get(d.getId());
					if (d.isChecked()) {
						ids += (isNull(ids) ? "" : ",") + d.getId();
						names += (isNull(names) ? "" : ",") + d.getName();
					} else if (c != null) {
						ids += (isNull(ids) ? "" : ",") + c[0];
						names += (isNull(names) ? "" : ",") + c[1];
					}
				}
				// When nothing is checked, a toast is shown and no result is set.
				if (isNull(ids)) {
					XtomToastUtil.showShortToast(mContext, "请至少选择一个地区");
					return;
				}
				mIntent.putExtra("selected", names);
				mIntent.putExtra("ids", ids);
				mIntent.putExtra("position", position);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 某省中选好的城市
		if (resultCode == RESULT_OK && requestCode == R.id.layout) {
			cities.put(data.getStringExtra("id"), new String[] {
					data.getStringExtra("ids"), data.getStringExtra("names") });
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
