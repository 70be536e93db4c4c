/*
 * Shows one item that can be bought with points. On creation it requests the item by the id passed
 * in the intent, and when the reply arrives it fills the image pager and text fields and wires up
 * the exchange button. Tapping exchange checks the user's points against the item's price, then
 * opens a full-screen popup that collects name, phone and address and submits the exchange. The
 * network callbacks switch on the request type: a progress dialog before each request, dismissal
 * after it, and a message on failure. A successful submission opens ExchangeResultActivity with
 * the returned id and closes this screen.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.ImageContentViewPagerAdapter1;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ExchangeGoodsDetailInfor;
import com.welvatro.rrg.module.ImageContentInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.AutoChangeViewPager;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

public class ScoreGoodsDetailInforActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;
	private AutoChangeViewPager pager;
	private ImageContentViewPagerAdapter1 adapter;
	private RelativeLayout layout;
	/**
	 * Item id read from the intent extra "id"; it is the only input to the initial detail request.
	 */
	private String id;
	/**
	 * Set only when the EXCHANGE_GOODS_GET reply arrives; the exchange button and submit handlers
	 * read it, and both are registered only after it is set.
	 */
	private ExchangeGoodsDetailInfor infor;// 兑换商品信息
	private TextView text_goodname;// 商品名称
	private TextView text_remaincount;// 库存
	private TextView text_score;// 积分
	private TextView text_duihuan;// 兑换
	private TextView text_content;// 商品介绍
	
	/**
	 * Holds at most one live popup, because showExchangeDialog dismisses the previous one before
	 * building a new one.
	 */
	private PopupWindow mWindow_name;// 确定aleartdialog
	private ViewGroup mViewGroup_name; // 弹出菜单的视图
	private TextView kind;
	private EditText edit_name;// name填写
	private EditText edit_telephone;// 手机号
	private EditText edit_desc;// 详细地址
	private TextView text_cancel;// 取消
	private TextView text_ok;// 确定
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made during base setup can
		// find their views.
		setContentView(R.layout.activity_scoregood);
		super.onCreate(savedInstanceState);
		// The request uses id, so id must already have been read from the intent by getExras
		// before this line; the reply is handled in callBackForServerSuccess.
		getNetWorker().exchangeGoodsGet(id);
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		pager = (AutoChangeViewPager) findViewById(R.id.viewpager);
		layout = (RelativeLayout) findViewById(R.id.layout);
		text_goodname = (TextView) findViewById(R.id.textview);
		text_remaincount = (TextView) findViewById(R.id.textview_1);
		text_score = (TextView) findViewById(R.id.textview_0);
		text_content = (TextView) findViewById(R.id.textview_2);
		text_duihuan = (TextView) findViewById(R.id.textview_3);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("商品详情");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Runs once the item reply has filled infor: it rebuilds the pager adapter from the item's
	 * images, fills the text views and only then enables the exchange button.
	 */
	private void initdata(){
		ArrayList<ImageContentInfor> images = infor.getImageItems();
		if (pager!=null)
		{
			pager.stopNext();
		}
		// The adapter is given the indicator container layout, which PageChangeListener later
		// reads back through getIndicator.
		adapter = new ImageContentViewPagerAdapter1(mContext, images, layout);
		adapter.setInfors(images);
		adapter.notifyDataSetChanged();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener(adapter));
		text_goodname .setText(infor.getName());
		text_score.setText(infor.getScore());
		// Stock is shown with a fixed prefix, so a remaining count of 12 displays as "库存12".
		text_remaincount.setText("库存" + infor.getRemaincount());
		text_content.setText(infor.getContent());
		text_duihuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = hm_rrgoApplication
						.getInstance_2().getUser_2();
				// Both scores arrive as strings and must be decimal integers, since
				// Integer.parseInt throws NumberFormatException otherwise.
				int s = Integer.parseInt((user.getScore()));
				int ss = Integer.parseInt((infor.getScore()));
				// Only a strict shortfall is refused: 80 points against a price of 100 shows the
				// toast, while 100 against 100 opens the dialog.
				if(s < ss){
					XtomToastUtil.showShortToast(mContext, "抱歉，您的积分不足以兑换此商品");
				}else{
				showExchangeDialog();
				}
				
			}
		});
	}
	/**
	 * 兑换是弹出输入手机号的对话框
	 */
	private void showExchangeDialog() {
		if (mWindow_name!=null)
		{
			mWindow_name.dismiss();
		}
		mWindow_name = new PopupWindow(mContext);
		mWindow_name.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_name.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background together with setFocusable lets the popup take focus and be
		// dismissed by the back key or a touch outside it.
		mWindow_name.setBackgroundDrawable(new BitmapDrawable());
		mWindow_name.setFocusable(true);
		mWindow_name.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_name = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_name, null);
		// Must run after inflation and before setData_name, which sets text and listeners on the
		// views this step looks up.
		findview_name();
		mWindow_name.setContentView(mViewGroup_name);
		// The popup is anchored on its own inflated view and centered, filling the screen because
		// of the MATCH_PARENT size set above.
		mWindow_name.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);
		setData_name();
	}

	private void findview_name() {
		kind = (TextView) mViewGroup_name.findViewById(R.id.textview);
		edit_name = (EditText) mViewGroup_name.findViewById(R.id.edittext_0);
		edit_telephone = (EditText) mViewGroup_name
				.findViewById(R.id.edittext_1);
		edit_desc = (EditText) mViewGroup_name.findViewById(R.id.edittext_2);
		text_cancel = (TextView) mViewGroup_name.findViewById(R.id.textview_0);
		text_ok = (TextView) mViewGroup_name.findViewById(R.id.textview_1);
	}

	/**
	 * Sets the popup title and installs the cancel and submit handlers; cancel only dismisses the
	 * popup and sends nothing.
	 */
	private void setData_name() {
		kind.setText("提交信息");
		text_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow_name.dismiss();
			}
		});
		text_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes only once every check has passed.
				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				String name = edit_name.getText().toString();
				String telephone = edit_telephone.getText().toString();
				String desc = edit_desc.getText().toString();
				// Checks run in a fixed order: name, phone, address, then phone format, so the
				// user sees only the first problem found.
				if (isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请填写姓名");
					return;
				}
				if (isNull(telephone)) {
					XtomToastUtil.showShortToast(mContext, "请填写手机号");
					return;
				}
				if (isNull(desc)) {
					XtomToastUtil.showShortToast(mContext, "请填写详细地址");
					return;
				}
				// The phone number must be exactly 11 digits, starting with 1 and with a second
				// digit from 3 to 8: "15000000000" passes, while "12000000000" and a 10-digit
				// number fail.
				if(!telephone.matches("^[1][3-8]\\d{9}$")){
					XtomToastUtil.showShortToast(mContext, "请填写正确的手机号码");
					return;
				}
				mWindow_name.dismiss();
				// The user's token and the loaded item's id go with the form fields; the outcome
				// comes back through the EXCHANGE_ADD branches below.
				getNetWorker().exchangeAdd(user.getToken(), infor.getId(), name, telephone, desc);
			}
		});
	}
	

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			cancelProgressDialog();
			break;
		case EXCHANGE_GOODS_GET:
			cancelProgressDialog();
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			showTextDialog("兑换失败");
			break;
		case EXCHANGE_GOODS_GET:
			showTextDialog("获取数据失败");
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			// The reply is expected to hold at least one string, and the first one is passed to
			// ExchangeResultActivity as its "id" extra.
			showTextDialog(baseResult.getMsg());
			HemaArrayResult<String> strResult = (HemaArrayResult<String>) baseResult;
			String pubid = strResult.getObjects().get(0);
			Intent it = new Intent(mContext, ExchangeResultActivity.class);
			it.putExtra("id",pubid);
			startActivity(it);
			// This screen closes after the result screen starts, so going back does not return to
			// an item that has already been exchanged.
			finish();
			break;
		case EXCHANGE_GOODS_GET:
			@SuppressWarnings("rawtypes")
			HemaArrayResult gResult = (HemaArrayResult) baseResult;
			// Only the first returned object is used, and it is cast to ExchangeGoodsDetailInfor.
			infor = (ExchangeGoodsDetailInfor) gResult
					.getObjects().get(0);
			initdata();
			break;
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			showProgressDialog("请稍候...");
			break;
		case EXCHANGE_GOODS_GET:
			showProgressDialog("正在获取...");
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case EXCHANGE_GOODS_GET:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}
	
	/**
	 * 事件监听 ViewPager
	 * 
	 **/
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		ImageContentViewPagerAdapter1 mAdapter;

		public PageChangeListener(ImageContentViewPagerAdapter1 mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Checks the indicator radio button at the selected page's index; the null checks skip an
		 * index with no matching child or a missing indicator.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}

		}
	}
}
