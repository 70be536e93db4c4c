/*
 * Loads the booking list for one shop and lets the signed-in user take a queue number for a party
 * size they type in. The shop id comes from the launching intent, and the list request is sent in
 * onCreate. Every network result comes back through the callback methods, which branch on
 * BOOK_SHOP_LIST or BOOK_ADD. Tapping the number button checks login, party size and phone number
 * before asking for confirmation. Confirming sends bookAdd, and on success the returned booking id
 * opens the detail screen.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.adapter.DingZuoByShopListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.BookShopListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

/*
 * 在线订座 по магазину
 */
public class DingZuoByShopActivity extends BaseActivity {
	private ListView listView;
	private DingZuoByShopListAdapter adapter;
	private ImageButton left;
	private Button right;
	private TextView title, get_number;
	private EditText editText;
	/**
	 * id is the shop id from the "id" extra, num is the party size typed at click time, and pubid
	 * is the first string returned by BOOK_ADD.
	 */
	private String id, num, pubid;// id ==> shop id
	private ArrayList<BookShopListInfor> infors = new ArrayList<BookShopListInfor>();
	private HemaButtonDialog dialog;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderonline);
		// The layout is set before super.onCreate, so view lookups made during the base call can
		// find these views.
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		getOrderList();
	}

	//bookShopList - SHOP_ID
	private void getOrderList() {
		// id must already hold the intent extra; the list arrives in callBackForServerSuccess.
		getNetWorker().bookShopList(id);
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// Closes the progress dialog opened in callBeforeDataBack for both request types, whatever
		// the outcome.
		switch (information) {
			case BOOK_ADD:
				this.cancelProgressDialog();
				break;
			case BOOK_SHOP_LIST:
				this.cancelProgressDialog();
				break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// These messages are for requests that never got a server answer; server-side errors are
		// shown in callBackForServerFailed instead.
		switch (information) {
			case BOOK_ADD:
				showTextDialog("取号失败");
				break;
			case BOOK_SHOP_LIST:
				showTextDialog("获取数据失败");
				break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case BOOK_ADD:
				HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
				// Takes the first returned string as the booking id, so the result list must hold
				// at least one element.
				pubid = sResult.getObjects().get(0);
				showTextDialog(baseResult.getMsg());
				// The one-second delay leaves the server message on screen before the detail
				// screen opens; title is only the view used to post the task.
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent it = new Intent(mContext, BookShopDetailActivity.class);
						it.putExtra("id", pubid);
						it.putExtra("flag", "1");
						startActivity(it);
					}
				}, 1000);
				break;

			case BOOK_SHOP_LIST:
				HemaPageArrayResult<BookShopListInfor> bResult = (HemaPageArrayResult<BookShopListInfor>) baseResult;
				// Each successful load replaces the list and builds a fresh adapter, with the
				// given text for an empty result.
				infors = bResult.getObjects();
				adapter = new DingZuoByShopListAdapter(mContext, infors);
				adapter.setEmptyString("抱歉，暂时没有订座信息");
				listView.setAdapter(adapter);
				break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case BOOK_ADD:
				showTextDialog(baseResult.getMsg());
				break;
			case BOOK_SHOP_LIST:
				showTextDialog(baseResult.getMsg());
				break;
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case BOOK_ADD:
				this.showProgressDialog("请稍候...");
				break;
			case BOOK_SHOP_LIST:
				this.showProgressDialog("请稍候...");
				break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		right = (Button) this.findViewById(R.id.title_btn_right);
		title = (TextView) this.findViewById(R.id.title_text);
		editText = (EditText) this.findViewById(R.id.edittext);
		get_number = (TextView) this.findViewById(R.id.textview);
		listView = (ListView) this.findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("在线订座");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DingZuoByShopActivity.this.finish();
			}
		});
		get_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user = hm_rrgoApplication.getInstance_2().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					num = editText.getText().toString();
					// Checks run in order: login first, then a non-empty party size, then a
					// username, which the confirmation dialog shows as the phone number.
					if (isNull(num)) {
						showTextDialog("抱歉，请先输入用餐人数");
					} else if (isNull(user.getUsername())) {
						showTextDialog("抱歉，您目前尚无手机号，无法订座");
					} else {
						showContentDialog();
					}
				}
			}
		});
	}

	private void showContentDialog() {
		// The dialog is built only once, so its text keeps the username from the first tap even if
		// the user changes later.
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("您的手机号是\n" + user.getUsername());
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.text_hong));
			dialog.setButtonListener(new ButtonListener());
		}
		dialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			//bookAdd - TOKEN, NUMBER_OF_USER, SHOP_ID
			getNetWorker().bookAdd(user.getToken(), num, id);

		}

	}
}
