/*
 * Shows one queue booking at a shop and lets the user cancel it, call or chat with the shop, open
 * its map, or open its detail page. Each onResume requests the booking by the id from the intent
 * extras. The base class's network callbacks then show and dismiss a progress dialog around the
 * request. On success, the first returned BookInfor is stored and initdata fills the views and
 * binds the shop listeners from its first shop item. The cancel button opens a confirm dialog
 * whose confirmation sends a save-operate request; when that succeeds, the server message is shown
 * and the screen closes a second later.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.BookInfor;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 等位详情
 * 
 */
public class BookShopDetailActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private HemaButtonDialog dialog;

	private ImageView image_top;
	private TextView text_before;
	private TextView text_order;
	private TextView text_kind;
	private TextView text_time;
	private TextView text_after;

	private TextView text_cancelorder;

	private RelativeLayout layout_shop;
	private ImageView image_avatar;
	private TextView text_shopname;
	private ImageView image_0;
	private ImageView image_1;
	private ImageView image_2;
	private ImageView image_3;
	private ImageView image_4;

	private RelativeLayout layout_position;
	private TextView text_distance;
	private TextView text_address;
	private LinearLayout layout_call;
	private LinearLayout layout_chat;

	/**
	 * Booking id sent to bookGet and read from the "id" extra; flag is only tested for null or
	 * empty to decide what tapping the shop row does.
	 */
	private String id;
	private String flag;
	/**
	 * Filled on each successful BOOK_GET; stays null until the first response, which the cancel
	 * handler checks before sending.
	 */
	private BookInfor infor;
	private ShopDetailInfor shopInfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_boodshopdetail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Data is fetched on every resume, so counts refresh when returning from another screen,
		// and initdata runs again each time, replacing the listeners.
		getBookData();
		super.onResume();
	}

	/** 获取数据 */
	private void getBookData() {
		getNetWorker().bookGet(id);
	}

	/** 数据初始化 */
	@SuppressWarnings("deprecation")
	private void initdata() {
		text_before.setText(infor.getPrecount());
		text_after.setText(infor.getNextcount());
		text_order.setText(infor.getNumber() + "号");
		text_kind.setText(infor.getBookcount());
		text_time.setText("已等待" + infor.getWaittime());
		// With no flag extra the shop row just closes this screen; with one it opens the shop
		// detail page. shopInfor is read at click time, so the assignment below has already
		// happened.
		layout_shop.setOnClickListener(new OnClickListener() {// 进入餐厅详情
					@Override
					public void onClick(View arg0) {
						if (BookShopDetailActivity.this.isNull(flag)) {
							finish();
						} else {
							Intent it = new Intent(mContext,
									ShopDetailInforActivity.class);
							it.putExtra("id", shopInfor.getId());
							startActivity(it);
						}
					}
				});
		// Only the first shop item is displayed, and every listener in this method reads this
		// field when clicked.
		shopInfor = infor.getShopItems().get(0);
		title.setText(shopInfor.getName());
		try {
			// The same image URL feeds both the top banner and the avatar; a malformed URL sets
			// both to their default drawables instead.
			URL url = new URL(shopInfor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(image_top, url, mContext));
			imageWorker
					.loadImage(new XtomImageTask(image_avatar, url, mContext));
		} catch (MalformedURLException e1) {
			image_top.setImageResource(R.drawable.default_image_big);
			image_avatar.setImageResource(R.drawable.default_image);
		}
		text_shopname.setText(shopInfor.getName());
		// The shop score is passed to BaseUtil along with the five star views, which render the
		// rating.
		BaseUtil.setShopLevel(shopInfor.getScore(), image_0, image_1, image_2,
				image_3, image_4);
		text_address.setText(shopInfor.getAddress());
		// The user's coordinates are read as strings from shared preferences. The distance is
		// only computed when both are present, and parseDouble throws if one is not numeric.
		String latStr = XtomSharedPreferencesUtil.get(mContext, "lat");
		String lngStr = XtomSharedPreferencesUtil.get(mContext, "lng");
		if (!isNull(latStr) && !isNull(lngStr)) {
		double lat1 = Double.parseDouble(latStr);// 纬度
		double lng1 = Double.parseDouble(lngStr);// 经度
		// A shop without coordinates falls back to the BaseConfig defaults, so the distance is
		// still computed, against that fixed point.
		double lat2 = Double.parseDouble(isNull(shopInfor.getLat()) ? BaseConfig.LAT
				: shopInfor.getLat());// 纬度
		double lng2 = Double.parseDouble(isNull(shopInfor.getLng()) ? BaseConfig.LNG
				: shopInfor.getLng());// 经度
		// The distance result is turned into a String and parsed back as a float before BaseUtil
		// formats it; when either user coordinate is missing, the distance text is left unchanged.
		String distance = BaseUtil.transDistance(Float.parseFloat(String
				.valueOf(BaseUtil.GetDistance(lat1, lng1, lat2, lng2))));
		text_distance.setText(distance);
		}
		layout_position.setOnClickListener(new OnClickListener() {// 进入地图界面
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(mContext, ShopMapActivity.class);
						it.putExtra("shopdetail", shopInfor);
						mContext.startActivity(it);
					};
				});
		layout_call.setOnClickListener(new OnClickListener() {// 拨打电话
					// Created on the first call tap and reused afterwards, with only its message
					// text updated.
					private HemaButtonDialog buttonDialog;

					@Override
					public void onClick(View arg0) {
						String phone = shopInfor.getTelphone();
						if (isNull(phone)) {
							XtomToastUtil.showShortToast(mContext, "抱歉，目前没有联系电话");
						} else {
							// Message is the confirm prompt, a newline, then the shop phone
							// number.
							String message = "确认呼叫电话" + "\n" + phone + "";
							showButtonDialog(message);
						}
					}

					private void showButtonDialog(String msg) {
						if (buttonDialog == null) {
							buttonDialog = new HemaButtonDialog(mContext);
							buttonDialog.setText(msg);
							buttonDialog.setLeftButtonText("取消");
							buttonDialog.setRightButtonText("呼叫");
							buttonDialog.setRightButtonTextColor(mContext
									.getResources().getColor(R.color.title));
							buttonDialog.setButtonListener(new ButtonListener());
						} else {
							buttonDialog.setText(msg);
						}
						buttonDialog.show();
					}
				});
		layout_chat.setOnClickListener(new OnClickListener() {// 私聊
			@Override
			public void onClick(View arg0) {
				// Chatting requires a logged-in user; otherwise the login prompt is shown.
				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					// The user's id is compared with the shop's client id so a shop owner cannot
					// open a private chat with their own shop.
					if (!user.getId().equals(shopInfor.getClient_id())) {
						Intent it = new Intent(mContext,
								ChatPrivateActivity.class);
						it.putExtra("to_avatar", shopInfor.getImgurl());
						it.putExtra("to_nickname", shopInfor.getName());
						it.putExtra("to_client_id", shopInfor.getClient_id());
						mContext.startActivity(it);
					} else {
						showTextDialog("抱歉，你不能和自己聊天");
					}
				}
			}
		});
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BOOK_GET:
			cancelProgressDialog();
			break;
		case BOOK_ORDER_SAVEOPERATE:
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
		case BOOK_GET:
			showTextDialog("抱歉，获取数据失败");
			break;
		case BOOK_ORDER_SAVEOPERATE:
			showTextDialog("抱歉，操作失败");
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
		case BOOK_GET:// 获取数据
			// The result is cast to an array of BookInfor and only its first object is used.
			HemaArrayResult<BookInfor> bResult = (HemaArrayResult<BookInfor>) baseResult;
			infor = bResult.getObjects().get(0);
			initdata();
			break;
		case BOOK_ORDER_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			// Closing is posted through the title view with a 1000 ms delay, so the server message
			// stays visible briefly before the activity finishes.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Both request types show the same waiting dialog, which callAfterDataBack later
		// dismisses.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BOOK_GET:
			showProgressDialog("请稍候...");
			break;
		case BOOK_ORDER_SAVEOPERATE:
			showProgressDialog("请稍候...");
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
		image_top = (ImageView) findViewById(R.id.imageview);
		text_before = (TextView) findViewById(R.id.textview);
		text_order = (TextView) findViewById(R.id.textview_0);
		text_kind = (TextView) findViewById(R.id.textview_1);
		text_time = (TextView) findViewById(R.id.textview_2);
		text_after = (TextView) findViewById(R.id.textview_3);
		text_cancelorder = (TextView) findViewById(R.id.button);
		layout_shop = (RelativeLayout) findViewById(R.id.layout_2);
		image_avatar = (ImageView) findViewById(R.id.imageview_0);
		text_shopname = (TextView) findViewById(R.id.textview_4);
		image_0 = (ImageView) findViewById(R.id.imageview_2);
		image_1 = (ImageView) findViewById(R.id.imageview_3);
		image_2 = (ImageView) findViewById(R.id.imageview_4);
		image_3 = (ImageView) findViewById(R.id.imageview_5);
		image_4 = (ImageView) findViewById(R.id.imageview_6);
		layout_position = (RelativeLayout) findViewById(R.id.layout);
		text_distance = (TextView) findViewById(R.id.textview_5);
		text_address = (TextView) findViewById(R.id.textview_6);
		layout_call = (LinearLayout) findViewById(R.id.layout_0);
		layout_chat = (LinearLayout) findViewById(R.id.layout_1);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		// INVISIBLE hides the right title button while keeping its space in the title bar layout.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		text_cancelorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showContentDialog();
			}
		});
	}

	/** 弹出取消排队的dialog */
	private void showContentDialog() {
		// The cancel confirmation dialog is built once and reused on later taps.
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("确定要取消排队吗?");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.text_hong));
			dialog.setButtonListener(new CancelOrderListener());
		}
		dialog.show();
	}

	/** dialog的取消和确定 */
	private class CancelOrderListener implements OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The dialog is closed first. A logged-out user is sent to login, and a tap before the
			// booking has loaded does nothing. Otherwise the user's token, the booking id and the
			// operation argument "1" are sent.
			dialog.cancel();
			User user = hm_rrgoApplication.getInstance_2().getUser_2();
			if (user == null) {
				ToLogin.showLogin(mContext);
				return;
			}
			if (infor == null) {
				return;
			}
			getNetWorker()
					.bookOrderSaveoperate(user.getToken(), infor.getId(), "1");
		}
	}

	private class ButtonListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android needs the CALL_PHONE permission. The phone number is read again from
			// shopInfor at confirm time.
			dialog.cancel();
			String phone = shopInfor.getTelphone();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

}
