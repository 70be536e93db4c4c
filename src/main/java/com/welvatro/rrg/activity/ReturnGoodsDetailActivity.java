package com.welvatro.rrg.activity;

import java.math.BigDecimal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.User;

public class ReturnGoodsDetailActivity extends BaseActivity {
	
	// Views
		private ImageButton left;
		private Button right;
		private TextView title;
		private LinearLayout layout_recording;
		private TextView text_logo;
		private TextView text_name0;
		private TextView text_value0;
		private TextView text_name1;
		private TextView text_value1;
		private TextView text_reason;
		private TextView text_time;
		private LinearLayout layout_successorfailed;
		private ImageView image_logo;
		// Models
		private OrderGoodListInfor  infor;
		private User user;
		
		// Values
		private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields id and the views are read only after super.onCreate returns, so getExras and
		// findView must have run by the time getdetail sends the request.
		setContentView(R.layout.activity_returngoodsdetail);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();	
		getdetail();
	}
	private void getdetail() {
		getNetWorker().orderMapGet(user.getToken(),id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			showProgressDialog("正在获取...");
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			cancelProgressDialog();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			HemaArrayResult<OrderGoodListInfor> oResult = (HemaArrayResult<OrderGoodListInfor>) baseResult;
			// An empty or missing list shows a notice and closes the screen after one second. The
			// title view serves only as something to post the delayed finish on.
			if (oResult.getObjects() == null || oResult.getObjects().size() == 0) {
				showTextDialog("抱歉，获取数据有问题");
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			} else {
				// Only the first returned record is shown.
				infor = oResult.getObjects().get(0);
				init();
			}
			
			break;
		}
	}

	private void init() {
		// Return type "1" shows the in-progress layout, "3" the refused one and "2" the refunded
		// one. Any other value leaves both layouts as the XML sets them.
		if("1".equals(infor.getReturntype()))
		{
			layout_successorfailed.setVisibility(View.GONE);
			layout_recording.setVisibility(View.VISIBLE);
		}
		else if ("3".equals(infor.getReturntype()))
		{
			layout_recording.setVisibility(View.GONE);
			layout_successorfailed.setVisibility(View.VISIBLE);
			image_logo.setImageResource(R.drawable.img_failed);
			text_logo.setText("申请失败");
			text_name0.setText("拒绝原因");
			text_value0.setText(infor.getRefusereason());
			text_name1.setText("拒绝时间");
			// The last three characters are cut off, so a time ending ":45" is shown without
			// ":45". The date string needs at least three characters.
			text_value1.setText(isNull(infor.getDisposedate())?"数据问题":infor.getDisposedate().substring(0, infor.getDisposedate().length()-3));
						
		}
		else if ("2".equals(infor.getReturntype()))
		{
			layout_recording.setVisibility(View.GONE);
			layout_successorfailed.setVisibility(View.VISIBLE);
			image_logo.setImageResource(R.drawable.img_success);
			text_logo.setText("退款成功");
			text_name0.setText("退款金额");
			String buycount="";
			String price = "";
			buycount = infor.getBuycount();
			// A missing price counts as 0.0, so the refund shows as zero.
			if(isNull(infor.getPrice()))
			{
				 price = "0.0";
			}
			else
			{
			    price = infor.getPrice();
			}
			// Refund equals count × unit price. For example, "2" and "9.5" give "19.0元". buycount
			// must parse as an int.
			int c = Integer.parseInt(buycount);
			double d = Double.parseDouble(price);
			text_value0.setText(BigDecimal.valueOf(d).multiply(BigDecimal.valueOf(c)).toPlainString() + "元");
			text_name1.setText("退款时间");
			text_value1.setText(isNull(infor.getDisposedate())?"数据问题":infor.getDisposedate().substring(0, infor.getDisposedate().length()-3));
		}
		
		// The reason and application time are filled in for every return type.
		text_reason.setText(infor.getReason());
		text_time.setText(isNull(infor.getRegdate())?"数据问题":infor.getRegdate().substring(0, infor.getRegdate().length()-3));
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			showTextDialog("获取数据失败");
			break;
		}
	}
	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout_successorfailed = (LinearLayout) findViewById(R.id.layout);
		image_logo = (ImageView) findViewById(R.id.imageview);
		layout_recording = (LinearLayout) findViewById(R.id.layout_0);
		text_logo = (TextView) findViewById(R.id.textview);
		text_name0 = (TextView) findViewById(R.id.textview_0);
		text_value0 = (TextView) findViewById(R.id.textview_1);
		
		text_name1 = (TextView) findViewById(R.id.textview_2);
		text_value1 = (TextView) findViewById(R.id.textview_3);
		text_reason = (TextView) findViewById(R.id.textview_5);
		text_time = (TextView) findViewById(R.id.textview_6);
		
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		// INVISIBLE keeps the button's space, so the title stays centred.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
