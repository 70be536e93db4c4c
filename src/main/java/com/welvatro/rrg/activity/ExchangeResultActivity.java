/*
 * Shows one exchange record. onCreate requests it by the "id" extra with the current user's token,
 * and the before and after callbacks wrap the EXCHANGE_GET request in a progress dialog. A server
 * success fills the text fields from the first returned record and then reveals the detail
 * container. A server failure shows the server's message and a network failure shows a fixed text,
 * in each case only for EXCHANGE_GET.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ExchangeDetailInfor;

import xtom.frame.util.XtomTimeUtil;

/**
 * 兑换详情（兑换成功后、兑换记录中打开，extra "id"为兑换记录id）
 */
public class ExchangeResultActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private View layout;
	private TextView text_name;// 商品名称
	private TextView text_score;// 所用积分
	private TextView text_regdate;// 兑换时间
	private TextView text_linkname;// 收货人
	private TextView text_telphone;// 手机号
	private TextView text_address;// 详细地址

	/**
	 * Exchange record id from the "id" extra. It is assigned only in getExras and passed unchanged
	 * to the request, so it is null when the extra is absent.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exchangeresult);
		super.onCreate(savedInstanceState);
		// id is assigned only in getExras, so this request relies on super.onCreate having run it
		// first. The token comes from the logged-in user held by the application object.
		getNetWorker().exchangeGet(
				hm_rrgoApplication.getInstance_2().getUser_2().getToken(), id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_GET:
			showProgressDialog("正在获取...");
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
		case EXCHANGE_GET:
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
		case EXCHANGE_GET:
			HemaArrayResult<ExchangeDetailInfor> eResult = (HemaArrayResult<ExchangeDetailInfor>) baseResult;
			// Only the first object of the array result is used, since the request asks for a
			// single record.
			ExchangeDetailInfor infor = eResult.getObjects().get(0);
			text_name.setText(infor.getName());
			// The points suffix is appended to the raw score, so a score of 500 is shown as
			// "500积分".
			text_score.setText(infor.getScore() + "积分");
			// The server's time value is reformatted by XtomTimeUtil into year-month-day
			// hour:minute.
			text_regdate.setText(XtomTimeUtil.TransTime(infor.getRegdate(),
					"yyyy-MM-dd HH:mm"));
			text_linkname.setText(infor.getLinkname());
			text_telphone.setText(infor.getTelphone());
			text_address.setText(infor.getAddress());
			// The container is made visible only after every field has been filled. The failure
			// paths never touch its visibility.
			layout.setVisibility(View.VISIBLE);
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
		case EXCHANGE_GET:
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
		case EXCHANGE_GET:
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
		layout = findViewById(R.id.layout);
		text_name = (TextView) findViewById(R.id.textview);
		text_score = (TextView) findViewById(R.id.textview_0);
		text_regdate = (TextView) findViewById(R.id.textview_1);
		text_linkname = (TextView) findViewById(R.id.textview_2);
		text_telphone = (TextView) findViewById(R.id.textview_3);
		text_address = (TextView) findViewById(R.id.textview_4);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("兑换详情");
		// The title bar's right button has no action on this screen. INVISIBLE hides it but keeps
		// its space in the title bar, which GONE would not.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
