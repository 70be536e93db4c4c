/*
 * Shows a two-level type picker: the first list holds top-level types requested with parent id
 * "0", and tapping one of its rows loads that row's children into the second list. Every request
 * goes through getList, and the success callback routes each response by the request's "parentid"
 * parameter into one of two backing lists, which freshdata then binds or refreshes. A progress
 * dialog is shown before each type-list request and dismissed when the data comes back. Tapping a
 * second-level row hands its name and id back to the caller as a RESULT_OK result and closes the
 * screen.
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

public class SelectJobActivity extends BaseActivity {
	private TextView title;
	private Button right;
	private ImageButton left;
	private ListView listView, listView1;
	private JobAdapter adapter_first, adapter_second;
	/**
	 * Both lists are created once and only cleared and refilled, so the adapters built on them
	 * keep seeing the current contents.
	 */
	private ArrayList<TypeInfor> type_first = new ArrayList<TypeInfor>(),
			type_second = new ArrayList<TypeInfor>();

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectjob);
		super.onCreate(savedInstanceState);
		getList("0");
	}

	private void getList(String parentid) {
		// Only the parent id varies between calls; "0" asks for the top level, any other value for
		// that type's children.
		getNetWorker().typeList("1", parentid, "0");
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

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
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
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			// The parent id sent with the request, not anything in the response, decides which
			// list this data replaces.
			String parentid = netTask.getParams().get("parentid");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			if ("0".equals(parentid)) {
				type_first.clear();
				type_first.addAll(types);
				freshdata(0);
			} else {
				type_second.clear();
				type_second.addAll(types);
				freshdata(1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 0 selects the first list and any other value the second. Each adapter is created on its
	 * list's first response and only notified on later ones.
	 */
	private void freshdata(int type) {
		if (type == 0) {
			if (adapter_first == null) {
				adapter_first = new JobAdapter(mContext, type_first, type);
				listView.setAdapter(adapter_first);
			} else {
				adapter_first.notifyDataSetChanged();
			}
		} else {
			if (adapter_second == null) {
				adapter_second = new JobAdapter(mContext, type_second, type);
				listView1.setAdapter(adapter_second);
			} else {
				// Passes the same list object again before notifying the second adapter.
				adapter_second.setTypes(type_second);
				adapter_second.notifyDataSetChanged();
			}
		}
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
	protected void findView() {
		title = (TextView) this.findViewById(R.id.title_text);
		right = (Button) this.findViewById(R.id.title_btn_right);
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		listView = (ListView) this.findViewById(R.id.listview);
		listView1 = (ListView) this.findViewById(R.id.listview1);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("我的职业");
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
				// Clears every check mark first so only the tapped row stays checked, then
				// requests its children; their response replaces the second list's contents.
				if (type_first != null && type_first.size() > 0) {
					for (TypeInfor t : type_first) {
						t.setChecked(false);
					}
					type_first.get(position).setChecked(true);
					adapter_first.notifyDataSetChanged();
					getList(type_first.get(position).getId());
				}
			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type_second != null && type_second.size() > 0) {
					TypeInfor type = type_second.get(position);
					// The caller reads the chosen type's name under "data" and its id under "id".
					mIntent.putExtra("data", type.getName());
					mIntent.putExtra("id", type.getId());
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}
		});
	}
}
