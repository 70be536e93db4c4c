/*
 * Shows up to three delivery addresses fetched for the logged-in user and lets the user either
 * pick one or edit them. onCreate starts the request, and the server-success callback stores the
 * reply in infor. managedata and setdata then fill three fixed rows through the parallel widget
 * lists built in findView. The title-bar button switches between pick mode (type 0, checkboxes
 * shown) and edit mode (type 1, arrows shown, plus an add bar while fewer than three addresses
 * exist). In edit mode a row tap opens SetAddressActivity, and onActivityResult writes back the
 * returned address and reloads. In pick mode the chosen address is either returned to the caller
 * or passed to setAddress, depending on the "flag" extra.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.module.UserAddress;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 收货地址列表页
 */
public class AddressListActivity extends BaseActivity{
	/**
	 * Parallel lists of row widgets: index i in each list holds the widgets of row i, so setdata,
	 * check and the mode toggle can loop over rows instead of naming each widget.
	 */
	private ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private ArrayList<TextView> names = new ArrayList<TextView>();
	private ArrayList<TextView> tels = new ArrayList<TextView>();
	private ArrayList<TextView> text_addresses = new ArrayList<TextView>();
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	private TextView text_addaddress;
	private Button right;
	private ImageButton left;
	private TextView title;
	private LinearLayout layout1, layout2, layout3,layout_bottom;
	private TextView name1, name2, name3;
	private TextView tel1, tel2, tel3;
	private TextView text_address_1, text_address_2, text_address_3;
	private ImageView img_gonext_1, img_gonext_2, img_gonext_3;
	private CheckBox checkBox_1, checkBox_2, checkBox_3;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	/**
	 * Latest address list from the server, replaced whole on each successful ADDRESS_LIST reply;
	 * entry i is drawn into row i.
	 */
	private ArrayList<UserAddress> infor = new ArrayList<UserAddress>();
	private String id1 = "", id2 = "", id3 = "";
	/**
	 * The value is set by the title-bar button and reset when an edited address comes back, and
	 * decides whether tapping a row edits it or selects it.
	 */
	private int type = 0;// 0为普通模式，1为编辑模式
	/**
	 * Address carried back by the most recent edit result.
	 */
	private UserAddress addr;
	/**
	 * Compared with "1" in the click handler: "1" makes a pick return the address as this
	 * activity's result and close it.
	 */
	private String flag;// 判断是否有传递参数回来
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that any view lookups made during the base
		// class's creation can find these views.
		setContentView(R.layout.activity_addresslist);
		super.onCreate(savedInstanceState);
		// Its token is sent with every list request, both here and on pull-to-refresh.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getList();
	}

	// 获取收货列表
	private void getList() {
		// The reply arrives later through the callBack methods; a successful ADDRESS_LIST reply
		// stores the list and redraws the rows.
		getNetWorker().addressList(user.getToken());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, so a cancelled editor leaves the rows and mode
		// unchanged.
		if (resultCode == RESULT_OK){
			switch (requestCode){
				case 1:// 编辑/添加的地址1返回
					// The returned address is shown in the row at once, before the reload lands.
					// The screen then drops back to pick mode and the list is fetched again.
					addr = (UserAddress) data.getSerializableExtra("address");
					name1.setText(addr.getName());// 编辑/添加成功，显示刚才保存的临时数据
					name1.setTextColor(mContext.getResources().getColor(R.color.word_black));
					tel1.setText(addr.getTel());
					tel1.setVisibility(View.VISIBLE);
					tel1.setTextColor(mContext.getResources().getColor(R.color.word_black));
					text_address_1.setText(addr.getPosition() + addr.getAddress());
					text_address_1.setVisibility(View.VISIBLE);
					text_address_1.setTextColor(mContext.getResources().getColor(R.color.qianhui));
					right.setText("编辑");
					type=0;
					getList();
					break;
				case 2:// 编辑/添加的地址2返回
					addr = (UserAddress) data.getSerializableExtra("address");
					name2.setText(addr.getName());
					name2.setTextColor(mContext.getResources().getColor(R.color.word_black));
					tel2.setText(addr.getTel());
					tel2.setVisibility(View.VISIBLE);
					text_address_2.setText(addr.getPosition() + addr.getAddress());
					text_address_2.setVisibility(View.VISIBLE);
					right.setText("编辑");
					type=0;
					getList();
					break;
				case 3:// 编辑/添加的地址3返回
					addr = (UserAddress) data.getSerializableExtra("address");
					name3.setText(addr.getName());
					name3.setTextColor(mContext.getResources().getColor(R.color.word_black));
					tel3.setText(addr.getTel());
					tel3.setVisibility(View.VISIBLE);
					text_address_3.setText(addr.getPosition()+addr.getAddress());
					text_address_3.setVisibility(View.VISIBLE);
					right.setText("编辑");
					type=0;
					getList();
					break;
				// The add button's view id doubles as the request code for a new address, so the
				// new entry appears only after the reload.
				case R.id.button:
					// 添加收获地址页数据回传
					getList();
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 根据返回的数据，处理界面
	private void managedata() {
		// A null list and an empty list are treated alike: both hide every row.
		if (infor == null || infor.size() == 0) {
			setdata(0);
		} else {
			setdata(infor.size());
		}
	}

	// 根据返回的条目数更改界面
	private void setdata(int size) {
		// The add bar shows only in edit mode with fewer than three addresses, because only three
		// rows exist; e.g. type 1 with size 2 shows it, and size 3 hides it.
		layout_bottom.setVisibility(type==1&&size<3?View.VISIBLE:View.GONE);
		if (size == 0) {
			for (int i = 0; i < layouts.size(); i++) {
				layouts.get(i).setVisibility(View.GONE);
			}
		} else {
			// Rows at or past size are hidden; e.g. size 2 fills and shows rows 0 and 1 and hides
			// row 2. Entries past the third are never drawn, since layouts holds three rows.
			for (int i = 0; i < layouts.size(); i++) {//0,1,2
				if (i >= size) {
					layouts.get(i).setVisibility(View.GONE);
				}else{
					layouts.get(i).setVisibility(View.VISIBLE);
					UserAddress address=infor.get(i);
					names.get(i).setText(address.getName());
					tels.get(i).setVisibility(View.VISIBLE);
					tels.get(i).setText(address.getTel());
					text_addresses.get(i).setVisibility(View.VISIBLE);
					text_addresses.get(i).setText(address.getPosition()+address.getAddress());
					// Each shown row gets its arrow in edit mode and its checkbox in pick mode,
					// matching what the title-bar toggle sets.
					images.get(i).setVisibility(type==1?View.VISIBLE:View.GONE);
					checkBoxs.get(i).setVisibility(type==1?View.GONE:View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// When the list request completes, the spinner is replaced by the refreshable list.
		case ADDRESS_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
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
		case ADDRESS_LIST:
			// The cast relies on ADDRESS_LIST replies being parsed into a paged array of
			// UserAddress.
			HemaPageArrayResult<UserAddress> iResult = (HemaPageArrayResult<UserAddress>) baseResult;

			infor = iResult.getObjects();
			// Ends the pull-to-refresh state before the rows are redrawn.
			layout.refreshSuccess();
			managedata();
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
		case ADDRESS_LIST:
			// The "page" parameter picks which indicator to stop: missing or "0" means a refresh,
			// and any other value means a load-more.
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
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
		case ADDRESS_LIST:
			// A failure to get any data also shows a dialog, unlike a failure reported by the
			// server.
			showTextDialog("获取收货地址失败");
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		// 标题栏
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		// 地址列表中每一个条目控件
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		// Widgets are added at explicit indexes 0 to 2 so that row index matches the infor index.
		// These lists are empty until this runs, so setdata, check and the toggle loops depend on
		// it.
		layouts.add(0, layout1);
		name1 = (TextView) findViewById(R.id.name1);
		names.add(0, name1);
		tel1 = (TextView) findViewById(R.id.tel1);
		tels.add(0, tel1);
		text_address_1 = (TextView) findViewById(R.id.address1);
		text_addresses.add(0, text_address_1);
		img_gonext_1 = (ImageView) findViewById(R.id.imageview_0);
		images.add(0, img_gonext_1);
		checkBox_1 = (CheckBox) findViewById(R.id.checkbox_0);
		checkBoxs.add(0, checkBox_1);

		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layouts.add(1, layout2);
		name2 = (TextView) findViewById(R.id.name2);
		names.add(1, name2);
		tel2 = (TextView) findViewById(R.id.tel2);
		tels.add(1, tel2);
		text_address_2 = (TextView) findViewById(R.id.address2);
		text_addresses.add(1, text_address_2);
		img_gonext_2 = (ImageView) findViewById(R.id.imageview_1);
		images.add(1, img_gonext_2);
		checkBox_2 = (CheckBox) findViewById(R.id.checkbox_1);
		checkBoxs.add(1, checkBox_2);

		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layouts.add(2, layout3);
		name3 = (TextView) findViewById(R.id.name3);
		names.add(2, name3);
		tel3 = (TextView) findViewById(R.id.tel3);
		tels.add(2, tel3);
		text_address_3 = (TextView) findViewById(R.id.address3);
		text_addresses.add(2, text_address_3);
		img_gonext_3 = (ImageView) findViewById(R.id.imageview_2);
		images.add(2, img_gonext_3);
		checkBox_3 = (CheckBox) findViewById(R.id.checkbox_2);
		checkBoxs.add(2, checkBox_3);
		// 底部布局
		layout_bottom=(LinearLayout) findViewById(R.id.linearlayout);
		// Its id also serves as the request code when the editor is opened to add an address.
		text_addaddress = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// Read from the launching intent; absent means picks go to setAddress instead of closing.
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("收货地址");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The button's text is the mode state read by its click handler: "编辑" means pick mode is
		// on, "保存" means edit mode is on, and type is kept in step with it.
		right.setText("编辑");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=right.getText().toString();
				if("编辑".equals(str)){
					for (int i = 0; i < images.size(); i++) {
						checkBoxs.get(i).setVisibility(View.GONE);
						images.get(i).setVisibility(View.VISIBLE);
					}
					type=1;
					right.setText("保存");
					// A null list counts as fewer than three, so the add bar shows.
					if(infor==null||(infor!=null&&infor.size()<3)){
						layout_bottom.setVisibility(View.VISIBLE);
					}else{
						layout_bottom.setVisibility(View.GONE);
					}
				}else if("保存".equals(str)){
					for (int i = 0; i < images.size(); i++) {
						checkBoxs.get(i).setVisibility(View.VISIBLE);
						images.get(i).setVisibility(View.GONE);
					}
					right.setText("编辑");
					type=0;
					layout_bottom.setVisibility(View.GONE);
					// Leaving edit mode refetches the list so the rows match the server after any
					// edits.
					getList();
				}
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Pull-to-refresh sends the same request as getList.
				getNetWorker().addressList(user.getToken());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

			}
		});
		// Load-more is turned off, since the whole list comes in one request; onStartLoadmore is
		// left empty.
		layout.setLoadmoreable(false);

		// All seven views share one listener body that dispatches on the tapped view's id.
		setListener(layout1);
		setListener(layout2);
		setListener(layout3);
		setListener(checkBox_1);
		setListener(checkBox_2);
		setListener(checkBox_3);
		setListener(text_addaddress);
	}

	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.layout1:
						// In edit mode a row opens the editor with that address and its id. The
						// request code equals the row number (1 to 3), so onActivityResult knows
						// which row to fill.
						if(type==1){// 编辑模式
							Intent it = new Intent(mContext,SetAddressActivity.class);
							id1=infor.get(0).getId();
							it.putExtra("id", id1);
							it.putExtra("address", infor.get(0));
							startActivityForResult(it, 1);
						}else{// 普通模式
							// With flag "1" the row is marked, its address is put on mIntent as
							// the RESULT_OK result, and the activity finishes, but only when infor
							// holds an entry for that row. Otherwise the address goes to
							// setAddress.
							if("1".equals(flag)){
								check(0);
								checkBox_1.setChecked(true);
								if(infor.size()>0){
									mIntent.putExtra("address", infor.get(0));
									AddressListActivity.this.setResult(RESULT_OK, mIntent);
									AddressListActivity.this.finish();
								}
							}else{
								setAddress(infor.get(0));
							}
						}
						break;
					case R.id.layout2:
						if(type==1){
							Intent it2 = new Intent(mContext,SetAddressActivity.class);
							id2=infor.get(1).getId();
							it2.putExtra("id", id2);
							it2.putExtra("address", infor.get(1));
							startActivityForResult(it2, 2);
						}else{
							if("1".equals(flag)){
								check(1);
								checkBox_2.setChecked(true);
								if(infor.size()>1){
									mIntent.putExtra("address", infor.get(1));
									AddressListActivity.this.setResult(RESULT_OK, mIntent);
									AddressListActivity.this.finish();
								}
							}else{
								setAddress(infor.get(1));
							}
						}
						break;
					case R.id.layout3:
						if(type==1){
							Intent it3 = new Intent(mContext,SetAddressActivity.class);
							id3=infor.get(2).getId();
							it3.putExtra("id", id3);
							it3.putExtra("address", infor.get(2));
							startActivityForResult(it3, 3);
						}else{
							if("1".equals(flag)){
								check(2);
								checkBox_3.setChecked(true);
								if(infor.size()>2){
									mIntent.putExtra("address", infor.get(2));
									AddressListActivity.this.setResult(RESULT_OK, mIntent);
									AddressListActivity.this.finish();
								}
							}else{
								setAddress(infor.get(2));
							}
						}
						break;
					// A checkbox tap clears the other checkboxes first. Selection only happens in
					// pick mode; in edit mode the checkboxes are hidden.
					case R.id.checkbox_0:
						check(0);
						if(type==0){// 普通模式
							if("1".equals(flag)){
								mIntent.putExtra("address", infor.get(0));
								AddressListActivity.this.setResult(RESULT_OK, mIntent);
								AddressListActivity.this.finish();
							}else{
								setAddress(infor.get(0));
							}
						}
						break;
					case R.id.checkbox_1:
						check(1);
						if(type==0){
							if("1".equals(flag)){
								mIntent.putExtra("address", infor.get(1));
								AddressListActivity.this.setResult(RESULT_OK, mIntent);
								AddressListActivity.this.finish();
							}else{
								setAddress(infor.get(1));
							}
						}
						break;
					
					case R.id.checkbox_2:
						check(2);
						if(type==0){
							if("1".equals(flag)){
								mIntent.putExtra("address", infor.get(2));
								AddressListActivity.this.setResult(RESULT_OK, mIntent);
								AddressListActivity.this.finish();
							}else{
								setAddress(infor.get(2));
							}
						}
						break;
					case R.id.button:
						Intent it = new Intent(mContext,SetAddressActivity.class);
						startActivityForResult(it,R.id.button);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Unchecks every checkbox except the one at position and leaves that one untouched, so the
	 * caller or the tapped box's own toggle sets it; e.g. check(1) unchecks rows 0 and 2.
	 */
	private void check(int position) {
		for (int i = 0; i < checkBoxs.size(); i++) {
			if(i!=position){
				checkBoxs.get(i).setChecked(false);
			}
		}
	}
}
