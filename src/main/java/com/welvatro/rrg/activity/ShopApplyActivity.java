/*
 * Collects a shop-opening application on one screen and submits it in two stages. Each row opens a
 * picker or input activity whose result is stored in a field and echoed into that row's text view,
 * while the kind popup, the three photo slots and a compression task fill shopkind and the images
 * list. Submitting validates the fields, asks for confirmation, then sends a shop-add request. Its
 * returned id is used to upload the three compressed pictures one after another, and the screen
 * closes with RESULT_OK after the last upload. Compressed files are deleted when a slot is
 * refilled, when a kind change clears the third slot, and on destroy.
 */
package com.welvatro.rrg.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseImageWay;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 申请开通店铺
 *
 */
public class ShopApplyActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private User user;
	private BaseImageWay imageWay;
	private Button right;
	/**
	 * Used only for its width and height, which size a photo slot once a picture is shown in it.
	 */
	private Bitmap bitmap;
	private XtomImageTask.Size size;
	private ImageView imageview_0, imageview_1, imageview_2, imageView,
			image_code;

	/**
	 * Form values set from activity results; shopkind is "1" for 商家 and "2" for 微店 as set by the
	 * kind popup, and only "1" requires busscode on submit.
	 */
	private String shopkind, lng, code, busscode,
			username, telphone, area_id;

	private EditText editCode;
	private TextView boy, girl, cancel;
	private ViewGroup mViewGroup;
	private PopupWindow mWindow;

	/**
	 * Three slots, all null at start, indexed by flag - 1; each holds the path of a compressed
	 * temp file or null. Only set is used on the list, so images.size() stays 3.
	 */
	private ArrayList<String> images = new ArrayList<String>(Arrays.asList(new String[3]));
	/**
	 * Photo slot 1 to 3 from the last tap on a photo, read when compression finishes to choose the
	 * slot and the view.
	 */
	private int flag;
	/**
	 * pubid is the id returned by the shop-add request and is sent with each picture upload;
	 * address comes only from the map pick, while detailaddress is set by either the map pick or
	 * the address row.
	 */
	private String pubid, name, lat, detailaddress, address;
	private LinearLayout layout_name, layout_kind, layout_district, layout_map, layout_user, layout_telphone,layout_circle,
			layout_shopkind;
	private TextView text_name, text_kind, text_register, text_infor0,
			text_infor1, text_district, text_map, text_user, text_telphone,text_circle,
			text_shopkind, text_code;

	private RelativeLayout layout_register;
	/**
	 * area_district comes from the map pick and must be set before the business-circle row can be
	 * opened; area_id is that row's result.
	 */
	private String type_names, type_ids,area_district;
	private Button btn_submit;
	/**
	 * Built on the first confirmed submit and reused afterwards.
	 */
	private HemaButtonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopapply);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		imageWay = new BaseImageWay(mContext, 1, 2);
		bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.id_card1)).getBitmap();
		SysInitInfo infor = hm_rrgoApplication.getInstance_2()
				.getSysInitInfo();
		// The invite code is appended last, so the split point is value.length() minus the code's
		// length; with a 6-character code in a 30-character value, characters 0 to 24 get the
		// first color and 24 to 30 the second.
		String value = "注:如果没有推荐人, 可填写官网邀请码："
				+ infor.getInvitecode();
		text_code.setText(value);
		SpannableString spannableString =  new SpannableString(value);
		spannableString.setSpan(new ForegroundColorSpan(0xffaeaeae), 0,
				value.length() - infor.getInvitecode().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xffe59e7e), 
				value.length() - infor.getInvitecode().length(), value.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_code.setText(spannableString);
	}

	@Override
	protected void onDestroy() {
		// Compressed files are deleted before super.onDestroy. Every path still in images is
		// removed, including pictures that have already been sent.
		deleteCompressPics();
		super.onDestroy();
	}

	/**
	 * Slots that are still null are skipped; the result of delete is not checked, so a file that
	 * is already gone is passed over silently.
	 */
	private void deleteCompressPics() {
		for(String path : images){
			if(path == null){
				continue;
			}
			File file = new File(path);
			file.delete();
		}
	}

	/**
	 * Both request types close the progress dialog that callBeforeDataBack opened once a response
	 * has arrived.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case SHOP_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Only a failed shop-add shows a message here; a failed upload shows none.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int errorCode) {

		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SHOP_ADD:
			showTextDialog("抱歉，提交失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
											HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Pictures are uploaded one at a time. Each successful upload starts the next one, and
			// the success path below runs only after the last one.
			orderby++;
			// With three slots, uploads run for orderby 0, 1 and 2; after the third success
			// orderby is 3, the test fails and the success path runs.
			if(orderby < images.size()){
				fileUpload();
				break;
			}
			showTextDialog("提交成功");
			// The new shop id is stored on the cached user, then the result is set and the screen
			// finished after a 1000 ms delay posted on the title view.
			user.setShop_id(pubid);
			title.postDelayed(new Runnable() {
				public void run() {
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
			break;
			case SHOP_ADD:
			// 店铺申请
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			// The first object of the result is taken as the new shop id; orderby is reset so
			// uploads start at slot 0 even after an earlier partial attempt.
			pubid = sResult.getObjects().get(0);
			orderby = 0;
			fileUpload();
			break;
		default:
			break;
		}
	}

	/**
	 * Index of the picture being uploaded; it advances only on a successful upload.
	 */
	private int orderby = 0;
	/**
	 * Requires images to be non-empty and pubid to be set. It sends the picture at position
	 * orderby and keeps it in the list.
	 */
	private void fileUpload(){
		String token = user.getToken();
		String imagePath = images.get(orderby);
		// orderby is sent as the picture's position, so the three uploads go out as 0, 1 and 2
		// under the same pubid.
		getNetWorker().fileUpload(token, "10", pubid, "0",
				String.valueOf(orderby),"无", imagePath);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Server-reported failures of either request show the server's message, then the base
		// handling runs.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			break;
		case SHOP_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("请稍候，正在提交...");
			break;
		case SHOP_ADD:
			showProgressDialog("请稍候，正在提交...");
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
		layout_name = (LinearLayout) findViewById(R.id.layout);
		text_name = (TextView) findViewById(R.id.textview);
		layout_kind = (LinearLayout) findViewById(R.id.layout_0);
		text_kind = (TextView) findViewById(R.id.textview_0);
		layout_shopkind = (LinearLayout) findViewById(R.id.layout_1);
		text_shopkind = (TextView) findViewById(R.id.textview_1);
		layout_register = (RelativeLayout) findViewById(R.id.layout_2);
		text_register = (TextView) findViewById(R.id.textview_2);
		text_infor0 = (TextView) findViewById(R.id.textview_3);
		text_infor1 = (TextView) findViewById(R.id.textview_4);
		imageview_0 = (ImageView) findViewById(R.id.imageview);
		imageview_1 = (ImageView) findViewById(R.id.imageview_0);
		imageview_2 = (ImageView) findViewById(R.id.imageview_1);
		layout_district = (LinearLayout) findViewById(R.id.layout_4);
		text_district = (TextView) findViewById(R.id.textview_5);
		layout_map = (LinearLayout) findViewById(R.id.layout_5);
		text_map = (TextView) findViewById(R.id.textview_6);
		layout_circle = (LinearLayout) findViewById(R.id.layout_8);
		text_circle = (TextView) findViewById(R.id.textview_10);
		layout_user = (LinearLayout) findViewById(R.id.layout_6);
		text_user = (TextView) findViewById(R.id.textview_7);
		layout_telphone = (LinearLayout) findViewById(R.id.layout_7);
		text_telphone = (TextView) findViewById(R.id.textview_8);
		editCode = (EditText) findViewById(R.id.edittext);
		image_code = (ImageView) findViewById(R.id.imageview_3);
		text_code = (TextView) findViewById(R.id.textview_9);
		btn_submit = (Button)findViewById(R.id.button);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("申请开通店铺");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Every clickable row, photo and the submit button share one listener body that switches
		// on the view id.
		setListener(layout_name);
		setListener(layout_kind);
		setListener(layout_shopkind);
		setListener(layout_register);
		setListener(imageview_0);
		setListener(imageview_1);
		setListener(imageview_2);
		setListener(layout_district);
		setListener(layout_map);
		setListener(layout_user);
		setListener(layout_telphone);
		setListener(image_code);
		setListener(btn_submit);
		setListener(layout_circle);
	}

	/**
	 * Rows that open another activity use their own id as the request code, and onActivityResult
	 * switches on that same id to store the answer.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageview_3:// 邀请码说明
					// The help page address is the service base address from the system init info
					// with a fixed path appended, shown in the web page activity.
					String sys_web_service = getApplicationContext()
							.getSysInitInfo().getSys_web_service();
					String pathStr = sys_web_service + "webview/parm/invite";
					Intent it = new Intent(mContext,ShowInternetPageActivity.class);
					it.putExtra("name", "邀请码说明");
					it.putExtra("path", pathStr);
					startActivity(it);
					break;
				case R.id.button:
					toGoNext();break;
				case R.id.layout:// 店铺名称
					it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "店铺名称");
					// Comparing against the hint text means a row still showing its placeholder
					// opens the input empty rather than prefilled.
					if (!text_name.getText().toString()
							.equals("最多16个字符")) {
						it.putExtra("value", text_name.getText()
								.toString());
					}
					it.putExtra("requestCode", R.id.textview_1);
					startActivityForResult(it, R.id.layout);
					break;
				case R.id.layout_0:// 行业分类
					it = new Intent(mContext, SelectShopTypeActivity.class);
					startActivityForResult(it, R.id.layout_0);
					break;
				case R.id.layout_1:// 店铺性质
					// The popup sets shopkind and adjusts the form for the chosen kind.
					showContentDialog(1);
					break;
				case R.id.layout_2:// 注册号
					it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "注册号");
					if (!text_register.getText().toString()
							.equals("填写营业执照注册号")) {
						it.putExtra("value", text_register.getText()
								.toString());
					}
					it.putExtra("requestCode", R.id.textview_6);
					startActivityForResult(it, R.id.layout_2);
					break;
				case R.id.imageview:// 第一张照片
					// flag records the slot before the image source chooser opens; the picture
					// returns through onActivityResult as code 1 or 2.
					flag = 1;
					imageWay.show();
					break;
				case R.id.imageview_0:// 第二张照片
					flag = 2;
					imageWay.show();
					break;
				case R.id.imageview_1:// 第三张照片
					flag = 3;
					imageWay.show();
					break;
				case R.id.layout_4:// 详细地址
					it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "详细地址");
					if (!text_district.getText().toString()
							.equals("输入详细地址")) {
						it.putExtra("value", text_district.getText()
								.toString());
					}
					it.putExtra("requestCode", R.id.textview_6);
					startActivityForResult(it, R.id.layout_4);
					break;
				case R.id.layout_5:// 店铺位置
					it = new Intent(mContext, MapLocationActivity.class);
					it.putExtra("name", "店铺位置");
					startActivityForResult(it, R.id.layout_5);
					break;
				case R.id.layout_6:// 申请人
					it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "申请人");
					if (!text_user.getText().toString()
							.equals("请输入申请人真实姓名")) {
						it.putExtra("value", text_user.getText().toString());
					}
					it.putExtra("requestCode", R.id.layout_0);
					startActivityForResult(it, R.id.layout_6);
					break;
				case R.id.layout_7:// 联系电话
					it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "联系电话");
					it.putExtra("requestCode", R.id.layout_1);
					if (!text_telphone.getText().toString()
							.equals("请输入常用手机号")) {
						it.putExtra("value", text_telphone.getText().toString());
					}
					startActivityForResult(it, R.id.layout_7);
					break;
				case R.id.layout_8:// 所属商圈
					// area_district is set only by the map result, so the location has to be
					// picked first; its district name is passed to the selector.
					if(isNull(area_district)){
						showTextDialog("抱歉，请先在地图中选择店铺位置");
						break;
					}
					it = new Intent(mContext, SelectTypeActivity.class);
					it.putExtra("district_name", area_district);
					startActivityForResult(it, R.id.layout_8);
					break;
				default:
					break;
				}
			}
		});
	}

	private void toGoNext() {

		// The invite code is read straight from the edit box at submit time and may be empty.
		code = editCode.getText().toString();
		// Checks run in order and stop at the first missing value with its message; the
		// registration number is checked only when shopkind is "1".
		if (isNull(name)) {
			showTextDialog("请填写店铺的名称");
			return;
		} else if (isNull(type_ids)) {
			showTextDialog("请选择店铺的行业分类");
			return;
		} else if (isNull(shopkind)) {
			showTextDialog("请选择店铺性质");
			return;
		} else if ("1".equals(shopkind)) {
			if (isNull(busscode)) {
				showTextDialog("请填写营业执照的注册号");
				return;
			}
		}
		// address is filled only by the map pick, so a detail address typed in its row alone does
		// not pass this check.
		if (isNull(address)) {
			showTextDialog("请填写店铺的详细地址");
			return;
		} else if (isNull(detailaddress)) {
			showTextDialog("请在地图中选择店铺位置");
			return;
		} else if (isNull(username)) {
			showTextDialog("请填写联系人");
			return;
		} else if (isNull(telphone)) {
			showTextDialog("请填写联系电话");
			return;
		} else if (isNull(area_id)) {
			showTextDialog("请选择所属商圈");
			return;
		}
		// All three photo slots must hold a compressed picture. Picking a slot again replaces
		// its old picture.
		if (images.contains(null)) {
			showTextDialog("图片数量不对，请按照要求上传");
			return;
		} else {
			showDialog();
		}
	}

	private void showDialog() {

		// Because the dialog is reused, its texts and listener are set only the first time.
		if (dialog == null) {
			dialog = new HemaButtonDialog(
					mContext);
			dialog.setText("店铺名称一旦注册，不能修改，\n是否继续提交信息?");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.text_hong));
			dialog.setButtonListener(new ButtonListener());
		}
		dialog.show();
	}

	private class ButtonListener implements
			HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The user is fetched again from the application for its token; the response arrives
			// in callBackForServerSuccess under SHOP_ADD.
			dialog.cancel();
			User user = hm_rrgoApplication.getInstance_2()
					.getUser_2();
			getNetWorker().shopAdd(user.getToken(), name, type_ids,
					shopkind, lng, lat, detailaddress, address, username,
					telphone, code, area_id,busscode);
		}
	}

	/**
	 * Any earlier popup is dismissed before a new full-screen, focusable one is built, so only one
	 * shows at a time; its three text views are relabelled as the two shop kinds and a cancel
	 * entry.
	 */
	private void showContentDialog(int type) {
		if (mWindow != null) {
			mWindow.dismiss();
		}
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_sex, null);
		boy = (TextView) mViewGroup.findViewById(R.id.textview);
		girl = (TextView) mViewGroup.findViewById(R.id.textview_0);
		cancel = (TextView) mViewGroup.findViewById(R.id.textview_2);
		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
		boy.setText("商家");
		girl.setText("微店");
		setListener1(boy);
		setListener1(girl);
		setListener1(cancel);
	}

	private void setListener1(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes on every tap; the cancel entry matches no case, so it only
				// closes.
				mWindow.dismiss();
				switch (v.getId()) {
				case R.id.textview:
					shopkind = "1";
					text_shopkind.setText("商家");
					text_shopkind.setTextColor(mContext.getResources().getColor(
							R.color.word_black));
					// Kind 商家 shows the registration number row and the business photo labels;
					// kind 微店 below hides that row and uses identity photo labels.
					layout_register.setVisibility(View.VISIBLE);
					text_infor0.setText("上传企业法人身份证件照");
					text_infor1.setText("上传营业执照");
					imageview_2.setImageResource(R.drawable.id_card3);
					// The third photo slot means something different for each kind, so a third
					// picture already added is dropped. This clears the picture of the third slot.
					if(images.get(2) != null){
						new File(images.set(2, null)).delete();
					}
					break;
				case R.id.textview_0:
					shopkind = "2";
					text_shopkind.setText("微店");
					text_shopkind.setTextColor(mContext.getResources().getColor(
							R.color.word_black));
					layout_register.setVisibility(View.GONE);
					text_infor0.setText("上传身份证件照");
					text_infor1.setText("手持身份证半身照(拍照上传)");
					imageview_2.setImageResource(R.drawable.id_card4);
					if(images.get(2) != null){
						new File(images.set(2, null)).delete();
					}
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and the base class is called only for OK
		// results.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Codes 1 and 2 are the numbers given to BaseImageWay in onCreate and mean album and
			// camera returns; every other code is the id of the row that opened the activity.
			case 1:// 相册返回
				album(data);
				break;
			case 2:// 拍照返回
				camera();
				break;
			case R.id.layout:// 店铺名称
				name = data.getStringExtra("data");
				text_name.setText(name);
				text_name.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				break;
			case R.id.layout_0:// 行业分类
				type_ids = data.getStringExtra("ids");
				type_names = data.getStringExtra("names");
				text_kind.setText(type_names);
				text_kind.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				break;
			case R.id.layout_2:// 注册号
				busscode = data.getStringExtra("data");
				text_register.setText(busscode);
				text_register.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				break;
			case R.id.layout_4:// 详细地址
				detailaddress = data.getStringExtra("data");
				text_district.setText(detailaddress);
				text_district.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				break;
			case R.id.layout_5:// 选择店铺的位置
				// A map pick sets both address fields to the same text, replacing any typed detail
				// address, and supplies the district that unlocks the circle row.
				address = data.getStringExtra("data");
				detailaddress = address;
				area_district = data.getStringExtra("district");
				lng = data.getStringExtra("lng");
				lat = data.getStringExtra("lat");
				text_map.setText("地图已选定");
				// 把数据展示出来
				text_district.setText(detailaddress);
				text_district.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				break;
			case R.id.layout_6:// 申请人
				username = data.getStringExtra("data");
				text_user.setText(username);
				text_user.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				break;
			case R.id.layout_7:// 联系电话
				telphone = data.getStringExtra("data");
				text_telphone.setText(telphone);
				text_telphone.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				break;
			case R.id.layout_8://所属商圈
				area_id = data.getStringExtra("id");
				String area_name = data.getStringExtra("name");
				text_circle.setText(area_name);
				text_circle.setTextColor(mContext.getResources().getColor(
						R.color.word_black));
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 图片压缩任务
	 *
	 */
	private class CompressPicTask extends
			AsyncTask<String, Void, Integer> {
		/**
		 * Written in doInBackground and read in onPostExecute; it stays null if compression
		 * throws.
		 */
		String compressPath;
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Returns 0 once the compressed copy is written to the temp directory and 1 on an
			// IOException, which onPostExecute turns into a message.
			try {
				String path = params[0];
				String savedir = XtomFileUtil
						.getTempFileDir(mContext);
				compressPath = XtomImageUtil
						.compressPictureWithSaveDir(path, BaseConfig.IMAGE_WIDTH, 640,
								BaseConfig.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
				case 0:
					// 压缩成功
					String old = images.set(flag - 1, compressPath);
					if(old != null){
						new File(old).delete();
					}
					if(flag == 1){
						imageView = imageview_0;
					}
					if(flag == 2){
						imageView = imageview_1;
					}
					if(flag == 3){
						imageView = imageview_2;
					}
					// The view takes the placeholder bitmap's size, is cropped to fill it, and
					// then loads the compressed file through the shared image worker.
					imageView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(),bitmap.getHeight()));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setPadding(20, 0, 0, 0);
					XtomImageTask task = new XtomImageTask(imageView,
							compressPath, mContext, size);
					imageWorker.loadImage(task);
					break;
				case 1:
					// 压缩失败
					showTextDialog("图片压缩失败");
					break;
			}
		}
	}

	private void camera() {
		// The camera picture's path is read back from imageWay and compressed on a background
		// task.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	private void album(Intent data) {
		// A null result intent does nothing.
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			// The content Uri is resolved to a file path with a one-off CursorLoader; the first
			// row's DATA column is compressed, then the loader is stopped and the cursor closed.
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					new CompressPicTask().execute(imagepath);
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}
}
