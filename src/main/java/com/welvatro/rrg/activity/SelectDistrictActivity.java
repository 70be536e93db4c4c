/*
 * A single-choice picker for the districts under the parentid passed in the intent. The screen
 * title comes from the name extra. The inner DistrictAdapter reads the activity's districts list
 * directly, so a successful DISTRICT_LIST response only has to refill that list and notify.
 * Tapping a row puts that district's name and id on the starting intent, sets RESULT_OK and
 * finishes.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.DistrictInfor;

import java.util.ArrayList;

/**
 * 选择省份、市区或县区（parentid的下级地区），返回所选的name和id
 */
public class SelectDistrictActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView;
	private String name;
	private String parentid;
	private ArrayList<DistrictInfor> districts = new ArrayList<DistrictInfor>();
	private DistrictAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectdistrict);
		super.onCreate(savedInstanceState);
		// The adapter is attached before the request goes out and shows its empty row until
		// districts is filled.
		adapter = new DistrictAdapter();
		listView.setAdapter(adapter);
		getNetWorker().districtList(parentid);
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

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			// The list object is refilled in place, because the adapter holds no copy of its own
			// and reads districts on every call.
			districts.clear();
			districts.addAll(dResult.getObjects());
			adapter.notifyDataSetChanged();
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
		case DISTRICT_LIST:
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
		case DISTRICT_LIST:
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
		name = mIntent.getStringExtra("name");
		parentid = mIntent.getStringExtra("parentid");
	}

	@Override
	protected void setListener() {
		title.setText(name);
		// The right button is hidden because a choice is made by tapping a row, not by confirming.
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
				// While the list is empty the adapter still shows one empty row at position 0.
				// This check stops a tap on that row from indexing into the empty list.
				if (districts.size() > 0) {
					DistrictInfor district = districts.get(position);
					mIntent.putExtra("name", district.getName());
					mIntent.putExtra("id", district.getId());
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}
		});
	}

	/**
	 * Works on the outer activity's districts and mContext rather than on data passed in, so it
	 * must only be used inside this activity.
	 */
	private class DistrictAdapter extends HemaAdapter {

		public DistrictAdapter() {
			super(SelectDistrictActivity.this);
		}

		@Override
		public int getCount() {
			// Returns 1 for an empty list so that getView has a row in which to show the empty
			// view.
			return districts.size() == 0 ? 1 : districts.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null. The click handler reads districts by position instead of using
			// this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (districts.size() == 0) {
				return getEmptyView(parent);
			}
			// The row's TextView is kept as a tag under TAG_VIEWHOLDER. A recycled view that lacks
			// that tag is inflated anew rather than reused.
			if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_profilename, null);
				convertView.setTag(R.id.TAG_VIEWHOLDER,
						convertView.findViewById(R.id.textview));
			}
			TextView text = (TextView) convertView.getTag(R.id.TAG_VIEWHOLDER);
			text.setText(districts.get(position).getName());
			return convertView;
		}
	}
}
