/*
 * Shows one shop on an AMap map with its name and address, plus the distance to it when the user's
 * position is stored. A ShopDetailInfor passed as the shopdetail extra is drawn at once. Otherwise
 * the shop is fetched by id with shopGet, and the first returned record is drawn. initData needs
 * both the views and aMap, so it runs only after mapView.getMap(). The activity lifecycle calls
 * are forwarded to the MapView, as the AMap SDK expects.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 店铺位置：地图上标出店铺，下方显示店名、地址和距离。
 * 传入shopdetail（店铺详情）直接显示，只传id时先取店铺详情
 */
public class ShopMapActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private MapView mapView;
	private TextView text_name;
	private TextView text_address;

	/**
	 * Map controller taken from mapView in onCreate; initData places the marker and moves the
	 * camera through it.
	 */
	private AMap aMap;
	private ShopDetailInfor infor;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopmap);
		super.onCreate(savedInstanceState);
		// The MapView must receive onCreate with the saved state before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		if (infor != null) {
			initData();
		} else {
			User user = hm_rrgoApplication.getInstance_2().getUser_2();
			// A guest with no logged-in user sends an empty token.
			getNetWorker().shopGet(user == null ? "" : user.getToken(), "1", id);
		}
	}

	private void initData() {
		title.setText(infor.getName());
		text_name.setText(infor.getName());
		// Missing shop coordinates fall back to BaseConfig.LAT and LNG, the same defaults
		// StartActivity saves when no position is stored.
		double lat = Double.parseDouble(isNull(infor.getLat()) ? BaseConfig.LAT : infor.getLat());
		double lng = Double.parseDouble(isNull(infor.getLng()) ? BaseConfig.LNG : infor.getLng());
		String mylatStr = XtomSharedPreferencesUtil.get(mContext, "lat");
		String mylngStr = XtomSharedPreferencesUtil.get(mContext, "lng");
		// The lat and lng preferences hold the user's position; if either is missing, only the
		// address is shown.
		if (isNull(mylatStr) || isNull(mylngStr)) {
			text_address.setText(infor.getAddress());
		} else {
			double mylat = Double.parseDouble(mylatStr);
			double mylng = Double.parseDouble(mylngStr);
			// GetDistance's result goes through String.valueOf and Float.parseFloat to become the
			// float that transDistance formats. The text is then appended to the address after two
			// spaces and 距您.
			String distance = BaseUtil.transDistance(Float.parseFloat(String
					.valueOf(BaseUtil.GetDistance(mylat, mylng, lat, lng))));
			text_address.setText(infor.getAddress() + "  距您" + distance);
		}
		LatLng position = new LatLng(lat, lng);
		aMap.addMarker(new MarkerOptions().position(position).title(infor.getName()));
		// Centres the camera on the marker at zoom level 16.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16f));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// SHOP_GET is the only request sent here, so it is the one wrapped in this progress
		// dialog.
		showProgressDialog("请稍候...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case SHOP_GET:
			ArrayList<ShopDetailInfor> shops = ((HemaArrayResult<ShopDetailInfor>) baseResult)
					.getObjects();
			// An empty array is a server success with no shop, so it gets its own message instead
			// of an exception from get(0).
			if (shops.size() == 0) {
				showTextDialog("抱歉，获取店铺信息失败");
			} else {
				infor = shops.get(0);
				initData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		mapView = (MapView) findViewById(R.id.mapview);
		text_name = (TextView) findViewById(R.id.textview_0);
		text_address = (TextView) findViewById(R.id.textview_1);
	}

	@Override
	protected void getExras() {
		infor = (ShopDetailInfor) mIntent.getSerializableExtra("shopdetail");
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("店铺位置");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
