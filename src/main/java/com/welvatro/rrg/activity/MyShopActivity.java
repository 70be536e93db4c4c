/*
 * Shows the signed-in user's shop dashboard and lets the owner change its settings. onCreate
 * fetches a fresh client record, and a successful CLIENT_GET reply replaces user and calls init().
 * init() picks one of three panels from shop_id and checkflag; only an approved shop triggers
 * SHOP_GET, whose reply fills infor and drives initShopdata(). The booking toggle and the
 * opening-hours popup send shopSpecialSave requests, and the success and failure callbacks read
 * the "fields" parameter to tell which save replied. Child screens report back through
 * onActivityResult, using view ids as request codes.
 */
package com.welvatro.rrg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.ToggleButton;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.util.ShareUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import xtom.frame.image.load.XtomImageTask;

/**
 * 我的店铺
 */
public class MyShopActivity extends BaseActivity {
	/**
	 * Replaced by the first object of each CLIENT_GET reply; its token, id and shop_id feed every
	 * request made here.
	 */
	private User user;
	/**
	 * Null until the first SHOP_GET reply with at least one object; every click target that reads
	 * it depends on that load.
	 */
	private ShopDetailInfor infor;
	private ImageButton  left;
	private Button  right;
	private TextView title;
	private LinearLayout layout_empty;
	private TextView text_apply;
	private LinearLayout layout_apply;
	private RelativeLayout layout_shopinfor;
	private RoundedImageView image_avatar;
	private TextView text_name;
	private TextView text_shopkind;
	private ImageView image_0;
	private ImageView image_1;
	private ImageView image_2;
	private ImageView image_3;
	private ImageView image_4;
	private TextView text_manageorder;
	private TextView text_managegood;
	private TextView text_monthmoney;
	private LinearLayout layout_discount;
	private TextView text_discount;
	private LinearLayout layout_wai;
	private TextView text_wai;
	private ToggleButton order_open;
	private LinearLayout layout_open;
	private TextView text_open;
	private TextView text_fee;
	private TextView text_share;
	private TextView text_buytips;
	private TextView text_pingjia;
	private View shopview;
	
	//pop
	private ViewGroup mGroup;
	private PopupWindow mWindow;
	private TextView text_left;
	private TextView text_title;
	private TextView text_right;
	private TimePicker timePicker;
	private LinearLayout layout_time;
	private TextView text_starttime;
	private TextView text_endtime;
	/**
	 * False while the popup picks the opening time, true while it picks the closing time;
	 * onTimeChanged uses it to choose which pair of fields to write.
	 */
	private boolean isShow=false;	
	/**
	 * True only while the failure callback resets the toggle, so the toggle listener returns
	 * without sending another save.
	 */
	private boolean revertingBook=false;
	/**
	 * start and end hold "HH:mm:00" values sent to the server; starttime and endtime hold the same
	 * times as "HH点mm分" display text.
	 */
	private String start;
	private String end;
	private String starttime;
	private String endtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myshop);
		super.onCreate(savedInstanceState);
		user=hm_rrgoApplication.getInstance_2().getUser_2();
		getClientInfor();
	}
	/**
	 * The reply arrives in callBackForServerSuccess as CLIENT_GET, which swaps in the returned
	 * user and calls init(); it is re-run after the shop application screen returns RESULT_OK.
	 */
	private void getClientInfor(){
		getNetWorker().clientGet(user.getToken(), user.getId());
	}
	private void init() {
		// Three states: no shop (null/empty or "0") shows the apply prompt; a shop with checkflag
		// "0" shows the pending panel; checkflag "1" shows the dashboard and loads details. For
		// example shop_id "12" with checkflag "0" shows the pending panel. Any other checkflag
		// leaves visibility as it already is.
		if(isNull(user.getShop_id())||"0".equals(user.getShop_id())){
			right.setVisibility(View.INVISIBLE);
			layout_empty.setVisibility(View.VISIBLE);
			layout_apply.setVisibility(View.GONE);
			shopview.setVisibility(View.GONE);
		}else if(!"0".equals(user.getShop_id())&&"0".equals(user.getCheckflag())){
			right.setVisibility(View.INVISIBLE);
			layout_empty.setVisibility(View.GONE);
            layout_apply.setVisibility(View.VISIBLE);
            shopview.setVisibility(View.GONE);
		}else if(!"0".equals(user.getShop_id())&&"1".equals(user.getCheckflag())){
            layout_empty.setVisibility(View.GONE);
            layout_apply.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
			shopview.setVisibility(View.VISIBLE);
			right.setText("预览");
			// 获取数据
			getShopDetail();
		}
	}

	private void getShopDetail() {
		// The reply comes back as SHOP_GET; it also re-runs after the edit screen returns
		// RESULT_OK, so the panel shows the saved data.
		getNetWorker().shopGet(user.getToken(), "2", user.getShop_id());
	}

	private void initShopdata() {
		// A string that is not a valid URL lands in the catch branch, which shows the default
		// image instead of loading.
		try {
			URL url=new URL(infor.getImgurl());
			image_avatar.setCornerRadius(10);
			imageWorker.loadImage(new XtomImageTask(image_avatar,url,mContext));
		} catch (MalformedURLException e) {
			image_avatar.setImageResource(R.drawable.default_image);
		}
		text_name.setText(infor.getName());
		if("1".equals(infor.getRole())){
			text_shopkind.setBackgroundResource(R.drawable.bg_shop);
			text_shopkind.setText("商家");
		}else{
			text_shopkind.setBackgroundResource(R.drawable.bg_weishop);
			text_shopkind.setText("微店");
		}
		//等级
		BaseUtil.setShopLevel_M(infor.getScore(), image_0, image_1, image_2, image_3, image_4);
		// The money fields fall back to "0" when isNull reports them empty, so the label never
		// shows a blank amount.
		text_monthmoney.setText("月收入：￥"+(isNull(infor.getMonthmoney())?"0":infor.getMonthmoney()));
		// Only discountflag "0" clears the text; any other value shows threshold and reduction,
		// e.g. totalmoney "50" and discountmoney "5" give 满￥50, 减￥5.
		if("0".equals(infor.getDiscountflag())){
			text_discount.setText("");
		}else{
			text_discount.setText("满￥"+(isNull(infor.getTotalmoney())?"0":infor.getTotalmoney())+", 减￥"+(isNull(infor.getDiscountmoney())?"0":infor.getDiscountmoney()));
		}
        if("0".equals(infor.getOutflag())){
        	text_wai.setText("");
        }else {
			text_wai.setText("满"+(isNull(infor.getTransmoney())?"0":infor.getTransmoney())+"元起送");
		}
		if(isNull(infor.getOpentime())||isNull(infor.getClosetime())){
			text_open.setText("");
		}else {
		   // substring(0, 5) keeps hours and minutes, so "08:30:00" and "22:00:00" show as
		   // 08:30-22:00; both values need at least five characters.
		   text_open.setText(infor.getOpentime().substring(0, 5)+"-"+infor.getClosetime().substring(0, 5));	
		}
		// Only "0" leaves the toggle off; every other value, including null, turns it on.
		if("0".equals(infor.getBookflag())){
			order_open.setChecked(false);
		}else{
			order_open.setChecked(true);		
		}
		order_open.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Set by the failure callback while it puts the toggle back, so the reset does not
				// send a second save.
				if(revertingBook){
					return;
				}
				if(isChecked){
					// Sends the new bookflag at once; infor keeps the old value until the server
					// confirms, which the success and failure callbacks rely on.
					getNetWorker().shopSpecialSave(user.getToken(), infor.getId(), "bookflag", "1");
				}else{
					getNetWorker().shopSpecialSave(user.getToken(), infor.getId(), "bookflag", "0");
				}
			}
		});
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Closes the progress dialog for the save, client and shop requests; other request types
		// are left alone.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SHOP_SPECIAL_SAVE:
			cancelProgressDialog();
			break;
		case CLIENT_GET:
		case SHOP_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SHOP_SPECIAL_SAVE:
			showTextDialog("操作失败");
			// A failed bookflag save puts the toggle back to the value still stored in infor, with
			// revertingBook set around the call so the listener stays silent. A failed hours save
			// only shows the message.
			if("bookflag".equals(netTask.getParams().get("fields"))){
				revertingBook=true;
				order_open.setChecked(!"0".equals(infor.getBookflag()));
				revertingBook=false;
			}
			break;
		case CLIENT_GET:
		case SHOP_GET:
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SHOP_SPECIAL_SAVE:
			// The "fields" parameter sent with the request tells the hours save apart from the
			// booking save.
			String fields = netTask.getParams().get("fields");
			if("opentime,endtime".equals(fields)){
				// Shows hours and minutes of the values sent, e.g. "09:05:00" and "22:00:00" give
				// 09:05-22:00, then clears the pending strings for the next edit.
				text_open.setText(start.substring(0, 5)+"-"+end.substring(0, 5));
				start="";
				starttime="";
				end="";
				endtime="";
			}else if("bookflag".equals(fields)){
				// Flips the stored flag to match the toggle change that caused this save, so a
				// later failure resets to the confirmed value.
				if("0".equals(infor.getBookflag())){
					infor.setBookflag("1");
				}else{
					infor.setBookflag("0");
				}
			}
			break;
		case CLIENT_GET:
			HemaArrayResult<User> uResult=(HemaArrayResult<User>) baseResult;
			// Takes the first returned record as the current user, then init() rebuilds the panels
			// from its shop state.
			user=uResult.getObjects().get(0);
			init();
			break;
		case SHOP_GET:
			HemaArrayResult<ShopDetailInfor> sResult=(HemaArrayResult<ShopDetailInfor>) baseResult;
			// A null or empty list leaves infor unset, so the screen shows a message and closes.
			if(sResult.getObjects() == null || sResult.getObjects().size() == 0){
				showTextDialog("抱歉，数据存在问题");
				finish();
			}else {
			    infor=sResult.getObjects().get(0);
			    initShopdata();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the two save and shop requests show a progress dialog; CLIENT_GET shows none,
		// though callAfterDataBack still cancels one for it.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SHOP_SPECIAL_SAVE:
			showProgressDialog("");
			break;
		case SHOP_GET:
			showProgressDialog("正在获取...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		// The layout uses generic ids; the click switch in setListener(View) identifies each
		// target by these same ids.
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		
		layout_empty = (LinearLayout) findViewById(R.id.linearlayout);
		text_apply = (TextView) findViewById(R.id.textview_12);
		layout_apply = (LinearLayout) findViewById(R.id.linearlayout_0);
		layout_shopinfor = (RelativeLayout) findViewById(R.id.layout);
		image_avatar = (RoundedImageView) findViewById(R.id.imageview);
		text_name = (TextView) findViewById(R.id.textview);
		text_shopkind = (TextView) findViewById(R.id.textview_1);
		image_0 = (ImageView) findViewById(R.id.imageview_0);
		image_1 = (ImageView) findViewById(R.id.imageview_1);
		image_2 = (ImageView) findViewById(R.id.imageview_2);
		image_3 = (ImageView) findViewById(R.id.imageview_3);
		image_4 = (ImageView) findViewById(R.id.imageview_4);
		text_manageorder = (TextView) findViewById(R.id.textview_2);
		text_managegood = (TextView) findViewById(R.id.textview_3);
		text_monthmoney = (TextView) findViewById(R.id.textview_4);
		layout_discount = (LinearLayout) findViewById(R.id.layout_0);
		text_discount = (TextView) findViewById(R.id.textview_5);
		layout_wai = (LinearLayout) findViewById(R.id.layout_1);
		text_wai = (TextView) findViewById(R.id.textview_6);
		order_open = (ToggleButton) findViewById(R.id.togglebutton0);
		layout_open = (LinearLayout) findViewById(R.id.layout_2);
		text_open = (TextView) findViewById(R.id.textview_7);
		text_fee = (TextView) findViewById(R.id.textview_8);
		text_share = (TextView) findViewById(R.id.textview_9);
		text_pingjia = (TextView) findViewById(R.id.textview_10);
		text_buytips = (TextView) findViewById(R.id.textview_11);
		shopview = findViewById(R.id.scrollview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// The left button closes the screen; the right button opens the preview for the current
		// user's shop id.
		title.setText("我的店铺");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("预览");
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", user.getShop_id());
				startActivity(it);
			}
		});
		setListener(text_apply);
		setListener(layout_shopinfor);
		setListener(text_manageorder);
		setListener(text_managegood);
		setListener(layout_discount);
		setListener(layout_wai);
		setListener(layout_open);
		setListener(text_fee);
		setListener(text_share);
		setListener(text_pingjia);
		setListener(text_buytips);
	}

	/**
	 * One listener per view, each dispatching on the clicked view's id. Screens opened for a
	 * result use a view id as request code, which onActivityResult switches on.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textview_12:// 去申请
					Intent it1=new Intent(mContext,ShopApplyActivity.class);
					// The request code is textview_0, not the clicked textview_12;
					// onActivityResult matches textview_0 to re-fetch the client record.
					startActivityForResult(it1, R.id.textview_0);
					break;
				case R.id.textview_10:// 评价
					Intent it2=new Intent(mContext, MyShopPingJiaActivity.class);
					it2.putExtra("keytype", "3");
					it2.putExtra("id", infor.getId());
					startActivity(it2);
					break;
				case R.id.textview_11:// 购买必读
					Intent it3=new Intent(mContext,SetBuytipsActivity.class);
					it3.putExtra("buytips", infor.getBuytip());
					startActivityForResult(it3, R.id.textview_11);;
					break;
				case R.id.textview_9:// 分享
					ShareUtil share=new ShareUtil(mContext, infor.getId(), infor.getName(), infor.getContent(), infor.getImgurl(), "1");
					share.showShare();
					break;
				case R.id.textview_8:// 邮费
					Intent it4=new Intent(mContext,MySendfeeActivity.class);
					it4.putExtra("shop_id", infor.getId());
					startActivity(it4);
					break;
				case R.id.layout_2:// 营业时间
					showPopWindow();
					break;
				case R.id.layout_1:// 外购
					Intent it5=new Intent(mContext,MyOutGoodListActivity.class);
					it5.putExtra("totalmoney", infor.getTransmoney());
					startActivityForResult(it5, R.id.layout_1);
					break;
				case R.id.layout_0:// 优惠设置
					Intent it6=new Intent(mContext,SetDiscountActivity.class);
					it6.putExtra("id", user.getShop_id());
					it6.putExtra("totalmoney", infor.getTotalmoney());
					it6.putExtra("discount", infor.getDiscountmoney());
					startActivityForResult(it6, R.id.layout_0);
					break;
				case R.id.textview_3:// 管理商品
					Intent it7=new Intent(mContext,ManageGoodActivity.class);
					it7.putExtra("id", user.getShop_id());
					startActivity(it7);
					break;
				case R.id.textview_2:// 管理订单
					Intent it8=new Intent(mContext,ManageOrderActivity.class);
					it8.putExtra("id", user.getShop_id());
					startActivity(it8);
					break;
				case R.id.layout:
					Intent it9=new Intent(mContext, EditShopActivity.class);
					it9.putExtra("id", user.getShop_id());
					startActivityForResult(it9, R.id.layout);
					break;
				default:
					break;
				}
			}
		});
	}
	// pop
		private void showPopWindow() {
			// A popup already open is closed before a new one is built; the popup fields below are
			// reassigned on every open.
			if (mWindow != null) {
				mWindow.dismiss();
			}
			mWindow = new PopupWindow(mContext);
			mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setFocusable(true);
			mWindow.setAnimationStyle(R.style.PopupAnimation);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			mGroup = (ViewGroup) inflater.inflate(R.layout.pop_selectopentime,
					null);
			text_left = (TextView) mGroup.findViewById(R.id.textview_0);
			text_title = (TextView) mGroup.findViewById(R.id.textview_1);
			text_right = (TextView) mGroup.findViewById(R.id.textview_2);
			
			timePicker = (TimePicker) mGroup.findViewById(R.id.timepicker);
			layout_time = (LinearLayout) mGroup.findViewById(R.id.layout_0);
			text_starttime = (TextView) mGroup.findViewById(R.id.textview_3);
			text_endtime = (TextView) mGroup.findViewById(R.id.textview_4);

			mWindow.setContentView(mGroup);
			mWindow.showAtLocation(mGroup, Gravity.BOTTOM, 0, 0);
			// Must run after the views above are looked up, since it wires their listeners and
			// text.
			setPopListener();
		}

		private void setPopListener() {
				// The picker starts at the current time, and start is seeded from that time, so
				// pressing 下一步 without scrolling still has a value. At 9:05, hourStr is "09",
				// minStr "05", starttime "09点05分", start "09:05:00".
				timePicker.setIs24HourView(true);
				Calendar calendar = Calendar.getInstance();
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
				int hour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
				int min = calendar.get(Calendar.MINUTE);// 分钟
				String houstr = String.valueOf(hour);
				String hourStr;
				String minStr;
				if (hour < 10) {
					hourStr = "0" + String.valueOf(hour);
				} else {
					hourStr = String.valueOf(hour);
				}
				if ((String.valueOf(min)).length() == 1) {
					minStr = "0" + String.valueOf(min);
				} else {
					minStr = String.valueOf(min);
				}
				starttime = hourStr + "点" + minStr + "分";
				start = hourStr + ":" + minStr + ":" + "00";
				text_starttime.setText("开始时间:" + starttime);
				timePicker
						.setOnTimeChangedListener(new OnTimeChangedListener() {
							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {
								// While the start step is shown, changes rewrite start and
								// starttime; after 下一步 they rewrite end and endtime, padding
								// one-digit parts, e.g. 7 and 3 give "07:03:00".
								if (!isShow) {
									String hourStr1;
									String minStr1;
									if (String.valueOf(hourOfDay).length() == 1) {
										hourStr1 = "0" + String.valueOf(hourOfDay);
									} else {
										hourStr1 = String.valueOf(hourOfDay);
									}
									if (String.valueOf(minute).length() == 1) {
										minStr1 = "0" + String.valueOf(minute);
									} else {
										minStr1 = String.valueOf(minute);
									}
									starttime = hourStr1 + "点" + minStr1 + "分";
									start = hourStr1 + ":" + minStr1 + ":" + "00";
									text_starttime.setText("开始时间:" + starttime);
								} else {
									String str1 = String.valueOf(hourOfDay);
									if (str1.length() == 1) {
										str1 = "0" + str1;
									}
									String str2 = String.valueOf(minute);
									if (str2.length() == 1) {
										str2 = "0" + str2;
									}
									end = str1 + ":" + str2 + ":" + "00";
									endtime = str1 + "点" + str2 + "分";
									text_endtime.setText("结束时间: " + endtime);
								}

							}
						});
				// The popup opens on the start step: the back label is hidden and the row with
				// both times stays invisible.
				text_left.setVisibility(View.INVISIBLE);
				text_title.setText("开始时间");
				text_right.setText("下一步");
				layout_time.setVisibility(View.INVISIBLE);
				// left
				text_left.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						isShow = false;
						text_left.setVisibility(View.INVISIBLE);
						text_title.setText("开始时间");
						text_right.setText("下一步");
						layout_time.setVisibility(View.INVISIBLE);
					}
				});
				// right
				text_right.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button's own label picks the step: "下一步" moves to the end step, and
						// any other label, set to 完成 there, closes the popup and saves.
						String text = ((TextView) v).getText().toString();
						if ("下一步".equals(text)) {
							text_left.setVisibility(View.VISIBLE);
							text_title.setText("结束时间");
							text_right.setText("完成");
							// isShow is set before the picker is reset below, so any change
							// callbacks from that reset write the end time, not the start time.
							isShow = true;
							layout_time.setVisibility(View.VISIBLE);
							text_starttime.setText("开始时间: " + starttime);
							Calendar calendar = Calendar.getInstance();
							int hour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
							int min = calendar.get(Calendar.MINUTE);// 分钟
							// The end time is seeded with the current time, padded the same way,
							// so 完成 without scrolling still sends a full value.
							endtime = (hour < 10 ? "0" : "") + hour + "点" + (min < 10 ? "0" : "") + min
									+ "分";
							text_endtime.setText("结束时间: " + endtime);
							end = (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "") + min
									+ ":00";
							timePicker.setCurrentHour(calendar
									.get(Calendar.HOUR_OF_DAY));
							timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
						} else {
							mWindow.dismiss();
							isShow=false;
							// 保存开始时间和结束时间给后台
							getNetWorker().shopSpecialSave(user.getToken(), infor.getId(), "opentime,endtime", start+","+end );
						}
					}
				});
			
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and super is called only in that case.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			// After applying for a shop, the client record is fetched again so init() can show the
			// new state.
			case R.id.textview_0://申请  
				getClientInfor();
				break;
			case R.id.layout://保存成功返回
				getShopDetail();
				break;
			case R.id.layout_0://保存成功返回
				// The discount label is rebuilt from the returned extras; infor's stored amounts
				// are not updated here.
				String totalmoney=data.getStringExtra("totalmoney");
				String discount=data.getStringExtra("discount");
				text_discount.setText("满"+totalmoney+", 减￥"+discount);
				break;
			case R.id.layout_1:
				String totalmoney1=data.getStringExtra("totalmoney");
				text_wai.setText("满"+totalmoney1+"元起送");
				break;
            case  R.id.textview_11:
				// Stores the edited text in infor so the next opening of that screen starts from
				// it.
				String buytip=data.getStringExtra("data");
				infor.setBuytip(buytip);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
