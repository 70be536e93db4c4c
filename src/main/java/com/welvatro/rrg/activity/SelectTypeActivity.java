/*
 * Lets the user pick a business area for a shop's district and hands the choice back to the
 * caller. onCreate asks the server for the area list, keyed by the current city name joined with
 * the district_name extra. The before and after callbacks wrap that request in a progress dialog.
 * The success callback refills the list and installs a fresh JobAdapter. Tapping a row writes that
 * area's id and name into the activity's intent and returns it with RESULT_OK.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.welvatro.rrg.adapter.JobAdapter;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

/**
 * 选择所属商圈：店铺所在区（地图选点带回的district_name）的商圈，返回id与name
 */
public class SelectTypeActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView;
	private JobAdapter adapter;
	/**
	 * Backing list for the adapter; it is cleared and refilled on each successful AREA_LIST reply,
	 * so it holds only the latest server result.
	 */
	private ArrayList<TypeInfor> areas = new ArrayList<TypeInfor>();
	/**
	 * District name from the caller's intent, read in getExras; it becomes the second half of the
	 * area-list key.
	 */
	private String district_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and nothing in this class calls findView,
		// getExras or setListener itself. district_name, used just after super.onCreate, is
		// therefore expected to be filled by the time that call returns.
		setContentView(R.layout.activity_sellerlist);
		super.onCreate(savedInstanceState);
		// 与其他页面一样，区的商圈按"城市名+区名"取
		getNetWorker().areaList("1", getCityName() + district_name);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case AREA_LIST:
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
		case AREA_LIST:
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
		case AREA_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			areas.clear();
			areas.addAll(tResult.getObjects());
			// A new adapter is built for each reply instead of notifying an old one; its empty
			// text shows when the district has no areas.
			adapter = new JobAdapter(mContext, areas, 1);
			adapter.setEmptyString("该区暂无商圈");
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
		case AREA_LIST:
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
		case AREA_LIST:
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
		district_name = mIntent.getStringExtra("district_name");
	}

	@Override
	protected void setListener() {
		title.setText("所属商圈");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With an empty list, get(position) would throw IndexOutOfBoundsException, so a
				// tap does nothing until areas has entries.
				if (areas.size() > 0) {
					TypeInfor area = areas.get(position);
					// The result goes back through mIntent, the same intent object getExras reads
					// district_name from. The extras the caller sent therefore return alongside id
					// and name.
					mIntent.putExtra("id", area.getId());
					mIntent.putExtra("name", area.getName());
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}
		});
	}
}
