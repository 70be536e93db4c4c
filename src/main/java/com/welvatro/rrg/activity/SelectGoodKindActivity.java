/*
 * A two-level category picker. The first typeList request, for the parentid passed in the intent,
 * fills the upper list. Tapping an upper item marks it as the only checked item, stores it in
 * selected and requests its children. Responses are told apart by the parentid param of the
 * request. If the children list is empty, selected itself is returned; otherwise it fills the
 * lower list, where a tap returns the tapped item. The result is the name and id on the starting
 * intent.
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
 * 选择商品分类：上面是店铺的分类，点一个后下面列出它的子分类；选中子分类（没有子分类时选它本身）返回name与id
 */
public class SelectGoodKindActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView, listView1;
	private JobAdapter adapter_first, adapter_second;
	private ArrayList<TypeInfor> type_first = new ArrayList<TypeInfor>(),
			type_second = new ArrayList<TypeInfor>();
	private TypeInfor selected;
	private String shop_id, keytype, parentid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectjob);
		super.onCreate(savedInstanceState);
		getNetWorker().typeList(keytype, parentid, shop_id);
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
			ArrayList<TypeInfor> types = ((HemaPageArrayResult<TypeInfor>) baseResult)
					.getObjects();
			// The parentid extra must be present, because it is dereferenced here. A response
			// whose request used that starting parentid is the top level. Any other response
			// answers a tap on an upper item.
			if (parentid.equals(netTask.getParams().get("parentid"))) {
				type_first.clear();
				type_first.addAll(types);
				// The adapter is created on the first response only. A later top-level response
				// refreshes the same adapter.
				if (adapter_first == null) {
					adapter_first = new JobAdapter(mContext, type_first, 0);
					adapter_first.setEmptyString("店铺还没有分类");
					listView.setAdapter(adapter_first);
				} else {
					adapter_first.notifyDataSetChanged();
				}
			} else if (types.size() == 0) {
				// 没有子分类，就选这个分类本身
				back(selected);
			} else {
				// The same type_second list is refilled and handed back to the adapter, so the
				// lower list always shows the children of the item tapped most recently.
				type_second.clear();
				type_second.addAll(types);
				if (adapter_second == null) {
					adapter_second = new JobAdapter(mContext, type_second, 1);
					listView1.setAdapter(adapter_second);
				} else {
					adapter_second.setTypes(type_second);
					adapter_second.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the pick onto the intent that started this screen, so the caller receives its own
	 * intent back with name and id added.
	 */
	private void back(TypeInfor type) {
		mIntent.putExtra("name", type.getName());
		mIntent.putExtra("id", type.getId());
		setResult(RESULT_OK, mIntent);
		finish();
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
		listView1 = (ListView) findViewById(R.id.listview1);
	}

	@Override
	protected void getExras() {
		shop_id = mIntent.getStringExtra("shop_id");
		keytype = mIntent.getStringExtra("keytype");
		parentid = mIntent.getStringExtra("parentid");
	}

	@Override
	protected void setListener() {
		title.setText("商品分类");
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
				// Guards taps on the empty row that is shown when the top-level list is empty.
				if (type_first.size() > 0) {
					// All items are unchecked first, so that only one upper item is highlighted at
					// a time.
					for (TypeInfor t : type_first)
						t.setChecked(false);
					selected = type_first.get(position);
					selected.setChecked(true);
					adapter_first.notifyDataSetChanged();
					// Asks for the children of the tapped item. The response goes through the
					// child branches above because its parentid differs from the starting one.
					getNetWorker().typeList(keytype, selected.getId(), shop_id);
				}
			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards taps on the lower list while it has no items.
				if (type_second.size() > 0)
					back(type_second.get(position));
			}
		});
	}
}
