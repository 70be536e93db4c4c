/*
 * Lets a shop edit its freight rules. There is one default rule in the top fields, plus any number
 * of district rows inflated into a LinearLayout. On start it loads the default rule with keytype
 * "1", then the district rules with keytype "2", and init() builds one row per loaded rule. The
 * views list, district_ids and marquelist are matched by index: row i pairs with
 * district_ids.get(i) and, when i is below marquelist's size, with the saved record
 * marquelist.get(i). Saving queues the default rule and each valid row into list and sends them
 * one per request, each FREIGHT_SAVE success sending the next, then closes with RESULT_OK.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.FreightListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

public class SetSendfeeActivity extends BaseActivity {

	/** 标题左侧按钮 */
	private ImageButton left;
	/** 标题右侧按钮 */
	private Button right;
	private TextView title;
	private TextView add;

	private EditText text_startcount;
	private EditText text_startmoney;
	private EditText text_count;
	private EditText text_price;

	/**
	 * Inflated district rows in on-screen order; index i lines up with district_ids and, for rows
	 * loaded from the server, with marquelist.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private LinearLayout layout;

	private String shop_id;
	/**
	 * Id of the saved rule behind the current last row, or "" for a row that came from the add
	 * button; set by managedata for the delete listener.
	 */
	private String keyid;

	/**
	 * District rules returned by the keytype "2" load; a row backed by an entry here sends that
	 * entry's id when saved, while newer rows send "".
	 */
	private ArrayList<FreightListInfor> marquelist = new ArrayList<FreightListInfor>();
	/**
	 * Queue of rules waiting to be uploaded: the default rule at index 0, then one entry per row;
	 * freightAlter consumes it from the front.
	 */
	private ArrayList<FreightListInfor> list = new ArrayList<FreightListInfor>();
	/**
	 * District id chosen for each row, written from the picker result; "" until a district is
	 * picked.
	 */
	private ArrayList<String> district_ids = new ArrayList<String>();
	/**
	 * Default rule from the keytype "1" load, used by init to fill the top fields; managedata
	 * later reuses this field for the last row's saved rule.
	 */
	private FreightListInfor infor;
	/**
	 * Copy of the loaded default rule that managedata does not touch; its id is sent when the
	 * default rule is saved, or "" when none was loaded.
	 */
	private FreightListInfor infor1;
	private User user;
	private String startcount;
	private String startmoney;
	private String count;
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_managegoodmoney);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// Starts the two-step load; the keytype "1" success handler goes on to request keytype
		// "2".
		getList("1");
	}

	private void getList(String keytype) {
		// keytype selects default ("1") or district ("2") rules; the success handler reads it back
		// from the task params to tell the two replies apart.
		getNetWorker().freightList(user.getToken(), keytype, shop_id);
	}

	@Override
	protected void getExras() {
		// Shop id from the "shop_id" extra, sent with every list and save request.
		shop_id = mIntent.getStringExtra("shop_id");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_startcount = (EditText) findViewById(R.id.textview_0);
		text_startmoney = (EditText) findViewById(R.id.textview_2);
		text_count = (EditText) findViewById(R.id.textview_5);
		text_price = (EditText) findViewById(R.id.textview_7);
		layout = (LinearLayout) findViewById(R.id.linearlayout);
		add = (TextView) findViewById(R.id.layout_0);
	}

	@Override
	protected void setListener() {
		title.setText("运费设置");
		left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		right.setText("完成");
		right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The default rule needs all four fields filled, a starting count of at least 1
				// and the other three not below 0; for example a starting count of "0.5" is
				// rejected and "1" passes.
				startcount = text_startcount.getText().toString();
				startmoney = text_startmoney.getText().toString();
				count = text_count.getText().toString();
				price = text_price.getText().toString();
				if (isNull(startcount) || isNull(startmoney) || isNull(count)
						|| isNull(price)) {
					XtomToastUtil.showShortToast(mContext, "信息填写不完整,请重新填写");
					return;
				}
				if (Double.parseDouble(startcount) < 1) {
					XtomToastUtil.showShortToast(mContext, "运费的起始件数至少为1，请重新填写");
				} else {
					if (Double.parseDouble(startmoney) < 0
							|| Double.parseDouble(count) < 0
							|| Double.parseDouble(price) < 0) {
						XtomToastUtil.showShortToast(mContext, "起始运费、增加数量和增加运费不能小于0,请重新填写");
						return;
					}
					// The default rule has no district: its name is "" and its district id "0". It
					// carries infor1's id when a default was loaded, else "".
					FreightListInfor infor_init = null;
					if (infor1 == null) {
						infor_init = new FreightListInfor("", shop_id,
								startcount, startmoney, count, price, "", "0");
					} else {
						infor_init = new FreightListInfor(infor1.getId(),
								shop_id, startcount, startmoney, count, price,
								"", "0");
					}

					// Rebuilt on every tap, so entries left from an earlier tap are discarded.
					list.clear();
					list.add(0, infor_init);
					boolean flag = false;
					for (int i = 0; i < views.size(); i++) {
						View view = views.get(i);
						TextView text_district = (TextView) view
								.findViewById(R.id.textview);
						EditText edit_startcount = (EditText) view
								.findViewById(R.id.textview_0);
						EditText edit_startmoney = (EditText) view
								.findViewById(R.id.textview_2);
						EditText edit_percount = (EditText) view
								.findViewById(R.id.textview_5);
						EditText edit_permoney = (EditText) view
								.findViewById(R.id.textview_7);
						String district_name = text_district.getText()
								.toString();
						String district_id = district_ids.get(i);
						log_i("-------- district_ids = " + district_id);
						String startcount = edit_startcount.getText()
								.toString();
						String startmoney = edit_startmoney.getText()
								.toString();
						String percount = edit_percount.getText().toString();
						String permoney = edit_permoney.getText().toString();
						// A row with an empty starting or added count, or still showing the 选择地区
						// placeholder, stops the loop with flag set, so no request is sent.
						if (isNull(startcount) || isNull(percount)
								|| isNull(district_name)
								|| district_name.equals("选择地区")) {
							flag = true;
							XtomToastUtil.showShortToast(mContext, "请添加选择地区的属性");
							break;
						} else {
							// Rows get the same range checks as the default rule; a failure
							// returns before any request.
							if (Double.parseDouble(startcount) < 1) {
								XtomToastUtil.showShortToast(mContext,
										"运费的起始件数至少为1，请重新填写");
								return;
							}
							if (Double.parseDouble(startmoney) < 0
									|| Double.parseDouble(percount) < 0
									|| Double.parseDouble(permoney) < 0) {
								XtomToastUtil.showShortToast(mContext,
										"起始运费、增加数量和增加运费不能小于0,请重新填写");
								return;
							}
						}
						FreightListInfor infor = null;
						// A row loaded from the server reuses marquelist.get(i)'s id; rows added
						// afterwards send "" as id.
						if (i < marquelist.size()) {
							infor = new FreightListInfor(marquelist.get(i)
									.getId(), shop_id, startcount, startmoney,
									percount, permoney, isNull(district_name) ? ""
											: district_name, district_id);
						} else {
							infor = new FreightListInfor("", shop_id,
									startcount, startmoney, percount,
									permoney, isNull(district_name) ? ""
											: district_name, district_id);
						}
						// Stored at i + 1 because index 0 holds the default rule.
						list.add(i + 1, infor);
					}
					if (!flag) {
						// Sends only the head of the queue; the rest follow from the FREIGHT_SAVE
						// success handler.
						freightAlter("1");
					}
				}
			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Adds an empty row with a "" district id so district_ids stays as long as views,
				// then rebinds so the new last row gets a delete listener.
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_addfreight, null);
				district_ids.add("");
				views.add(view);
				layout.addView(view);
				managedata();
			}
		});
	}

	private void freightAlter(String keytype) {
		// Sends the head entry and then removes it. With one district row the queue holds two
		// entries: the default is sent with keytype "1", the row with "2" from the success
		// handler, and the then-empty queue ends the flow.
		FreightListInfor infor = list.get(0);
		getNetWorker().freightAlter(user.getToken(), keytype, infor.getId(),
				shop_id, infor.getStartcount(), infor.getStartmoney(),
				infor.getPercount(), infor.getPermoney(),
				infor.getDistrict_id(), user.getShop_id());
		list.remove(0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the district picker uses request code R.id.textview; the result's "position" extra
		// picks the row to update, falling back to row 0 when absent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.textview:
				String name = data.getStringExtra("selected");
				String ids = data.getStringExtra("ids");
				int position = data.getIntExtra("position", 0);
				View view = views.get(position);
				district_ids.set(position, ids);
				TextView text_district = (TextView) view
						.findViewById(R.id.textview);
				text_district.setText(name);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Index of the row whose district picker was opened last; being static, it is shared by all
	 * instances of this activity.
	 */
	private static int position;

	/**
	 * Rebinds row listeners after rows are added, loaded or deleted. Each district label opens
	 * SelectFreightListActivity with the row's index and its saved rule id (or ""), and only the
	 * last row gets a delete listener.
	 */
	private void managedata() {
		for (int i = 0; i < views.size(); i++) {
			final int f = i;
			View view = views.get(i);
			ImageView image_delete = (ImageView) view
					.findViewById(R.id.imageview);
			TextView text_district = (TextView) view
					.findViewById(R.id.textview);
			if (marquelist != null && marquelist.size() > 0
					&& i < marquelist.size() && marquelist.get(i) != null) {
				// A row backed by a saved rule takes that rule's district id; any other row takes
				// "".
				district_ids.add(i, marquelist.get(i).getDistrict_id());
			} else {
				district_ids.add(i, "");
			}
			text_district.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					position = f;
					Intent it = new Intent(mContext,
							SelectFreightListActivity.class);
					it.putExtra("id", shop_id);
					if (marquelist == null
							|| marquelist.size() == 0
							|| (marquelist != null && position >= marquelist
									.size())) {
						it.putExtra("freight_id", "");
					} else {
						it.putExtra("freight_id", marquelist.get(position)
								.getId());
					}
					it.putExtra("position", position);
					startActivityForResult(it, R.id.textview);
				}
			});
			// Delete is bound only on the last row, capturing that row's saved id and record, or
			// "" and null for an unsaved row.
			if (f == views.size() - 1) {
				if (f < marquelist.size()) {
					infor = marquelist.get(f);
					keyid = infor.getId();
				} else {
					keyid = "";
					infor = null;
				}
				image_delete
						.setOnClickListener(getOnClickListener(f, keyid, infor,
								view));
			}
		}
	}

	/**
	 * Removes the row from the screen and from views and district_ids. A saved row (non-empty
	 * keyid) is also removed on the server with keytype "3" and dropped from marquelist, then
	 * managedata rebinds the remaining rows.
	 */
	private View.OnClickListener getOnClickListener(final int position,
			final String keyid, final FreightListInfor infor,
			final View view) {
		return new View.OnClickListener() {

			public void onClick(View v) {
				views.remove(view);
				district_ids.remove(position);
				layout.removeView(view);
				if (!isNull(keyid)) {
					getNetWorker().remove(user.getToken(), "3", keyid);
					marquelist.remove(infor);
				}
				managedata();
			}
		};
	}

	/**
	 * Fills the top fields from the loaded default rule, or clears them when none came back, then
	 * inflates one filled row per district rule.
	 */
	private void init() {
		if (infor == null) {
			text_startcount.setText("");
			text_startmoney.setText("");
			text_count.setText("");
			text_price.setText("");
		} else {
			text_startcount.setText(infor.getStartcount());
			text_startmoney.setText(infor.getStartmoney());
			text_count.setText(infor.getPercount());
			text_price.setText(infor.getPermoney());
		}
		for (int i = 0; i < marquelist.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_addfreight, null);
			TextView text_district = (TextView) view
					.findViewById(R.id.textview);
			EditText edit_startcount = (EditText) view
					.findViewById(R.id.textview_0);
			EditText edit_startmoney = (EditText) view
					.findViewById(R.id.textview_2);
			EditText edit_percount = (EditText) view
					.findViewById(R.id.textview_5);
			EditText edit_permoney = (EditText) view
					.findViewById(R.id.textview_7);
			FreightListInfor infor = marquelist.get(i);
			edit_startcount.setText(infor.getStartcount());
			edit_startmoney.setText(infor.getStartmoney());
			edit_percount.setText(infor.getPercount());
			edit_permoney.setText(infor.getPermoney());
			text_district.setText(infor.getDistrict_name());
			views.add(view);
			layout.addView(view);
			// Ids start as "" here; managedata then adds each saved rule's district id.
			district_ids.add(i, "");
		}
		managedata();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// List loads and saves show a progress dialog that callAfterDataBack dismisses.
		switch (information) {
		case FREIGHT_LIST:
			showProgressDialog("正在获取...");
			break;
		case FREIGHT_SAVE:
			showProgressDialog("正在提交...");
			break;
		default:
			break;

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FREIGHT_LIST:
			cancelProgressDialog();
			break;
		case FREIGHT_SAVE:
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
		case FREIGHT_LIST:
			HemaPageArrayResult<FreightListInfor> oResult = (HemaPageArrayResult<FreightListInfor>) baseResult;
			// The keytype sent with the request tells the default-rule reply from the
			// district-rule reply.
			if ("1".equals(netTask.getParams().get("keytype"))) { // 获取默认信息
				if (oResult.getObjects() != null
						&& oResult.getObjects().size() > 0) {
					// Both fields take the first returned object; an empty result leaves them
					// null, so the top fields start blank.
					infor = oResult.getObjects().get(0);
					infor1 = oResult.getObjects().get(0);
				}
				getList("2");
			} else if ("2".equals(netTask.getParams().get("keytype"))) {// 获取添加信息
				marquelist.clear();
				// Replaced by the response's own list, which init then renders.
				marquelist = oResult.getObjects();
				init();
			}
			break;
		case FREIGHT_SAVE: // 保存成功后操作
			// Each successful save sends the next queued rule. Once the queue is empty, a
			// confirmation shows and the activity finishes with RESULT_OK after 1000 ms.
			if (list.size() > 0) {
				freightAlter("2");
			} else {
				showTextDialog("保存成功");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}, 1000);

			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FREIGHT_LIST:
			// Only list-load failures are reported here; a failed save is not handled, so no
			// further queued rules are sent.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FREIGHT_LIST:
			// A list load that gets no usable reply shows a generic failure message.
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}

}
