/*
 * Shows one ordered item (image, name, price and count) from the OrderGoodListInfor passed as
 * "infor", and submits a refund request for that item's id with the typed reason. The callbacks
 * handle only GOODS_RETURN. A progress dialog covers the request. On server success the message is
 * shown, and one second later the screen returns RESULT_OK and closes. A server or network failure
 * only shows a message, so the user can edit the reason and submit again.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * 申请退款（订单中的一件商品）
 */
public class CancelOrderActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ImageView image_good;
	private TextView text_name, text_price, text_count;
	private EditText edit_reason;

	private OrderGoodListInfor infor;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cancelorder);
		super.onCreate(savedInstanceState);
		// The user is read once here; its token goes with the refund request.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_RETURN:
			showProgressDialog("正在提交...");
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
		case GOODS_RETURN:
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
		case GOODS_RETURN:
			showTextDialog(baseResult.getMsg());
			// The delay lets the success message be seen before the screen closes; title serves
			// only as a view to post on.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					// mIntent is returned unchanged, so the caller gets back its own extras along
					// with RESULT_OK.
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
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
		case GOODS_RETURN:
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
		case GOODS_RETURN:
			showTextDialog("提交失败");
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
		image_good = (ImageView) findViewById(R.id.imageview);
		text_name = (TextView) findViewById(R.id.textview_0);
		text_price = (TextView) findViewById(R.id.textview_1);
		text_count = (TextView) findViewById(R.id.textview_2);
		edit_reason = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void getExras() {
		infor = (OrderGoodListInfor) mIntent.getSerializableExtra("infor");
	}

	@Override
	protected void setListener() {
		title.setText("申请退款");
		right.setText("提交");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An image url that can't be parsed falls back to the default image instead of failing the
		// screen.
		try {
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(image_good, url, mContext));
		} catch (MalformedURLException e) {
			image_good.setImageResource(R.drawable.default_image);
		}
		text_name.setText(infor.getName());
		// Values from infor are shown with prefixes, e.g. price 12.50 and count 2 show as ￥12.50
		// and X2.
		text_price.setText("￥" + infor.getPrice());
		text_count.setText("X" + infor.getBuycount());
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = edit_reason.getText().toString().trim();
				// Trimming first means a reason of only spaces reaches isNull as an empty string.
				if (isNull(reason)) {
					showTextDialog("请填写退款原因");
				} else {
					// The refund is keyed by this item's id from infor, together with the user's
					// token and the reason.
					getNetWorker().goodsReturn(user.getToken(), infor.getId(),
							reason);
				}
			}
		});
	}
}
