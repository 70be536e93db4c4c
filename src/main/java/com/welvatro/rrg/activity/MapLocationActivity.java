/*
 * Lets the user choose a point on the map and a district. The map opens on the saved coordinates,
 * and the map centre after each finished camera move becomes the chosen lat and lng. The district
 * list is loaded for the current city and shown as single-choice rows. The confirm button returns
 * the composed address and the coordinates through setResult. The MapView lifecycle calls are
 * forwarded from the activity's own lifecycle methods.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.JobAdapter;
import com.welvatro.rrg.module.DistrictInfor;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 在地图上选位置：地图中心为所选坐标（从保存的位置开始），再填写详细地址、选所在的区。
 * 返回data（地址）、lng、lat、district（区名）
 */
public class MapLocationActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private MapView mapView;
	private AMap aMap;
	private EditText editText;
	private ListView listView;
	private JobAdapter adapter;
	/**
	 * Districts converted to TypeInfor rows. The checked flag on each row drives the adapter's
	 * selection display.
	 */
	private ArrayList<TypeInfor> districts = new ArrayList<TypeInfor>();
	/**
	 * Selected district. It stays null until a row is tapped, and while null it blocks
	 * confirmation.
	 */
	private TypeInfor district;
	private String name;
	/**
	 * Map centre after the last finished camera move. These are the coordinates returned to the
	 * caller.
	 */
	private double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_maplocation);
		super.onCreate(savedInstanceState);
		// The MapView needs the saved state forwarded here. It also needs the matching resume,
		// pause, save and destroy calls below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				// 地图停下时的中心就是所选的位置
				lat = position.target.latitude;
				lng = position.target.longitude;
			}
		});
		String slat = XtomSharedPreferencesUtil.get(mContext, "lat");
		String slng = XtomSharedPreferencesUtil.get(mContext, "lng");
		// The saved "lat" and "lng" preferences are strings. A missing or empty one falls back to
		// its own BaseConfig default, so one saved value can be combined with one default. The
		// zoom level is 15.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				Double.parseDouble(isNull(slat) ? BaseConfig.LAT : slat),
				Double.parseDouble(isNull(slng) ? BaseConfig.LNG : slng)), 15f));
		// The list is filled when DISTRICT_LIST succeeds.
		getNetWorker().districtList(getCityId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			// Clearing first makes a repeated response replace the rows instead of duplicating
			// them. A new adapter is built each time.
			districts.clear();
			for (DistrictInfor d : dResult.getObjects())
				districts.add(new TypeInfor(d.getId(), d.getName()));
			adapter = new JobAdapter(mContext, districts, 0);
			listView.setAdapter(adapter);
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
		editText = (EditText) findViewById(R.id.edittext);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		name = mIntent.getStringExtra("name");
	}

	@Override
	protected void setListener() {
		title.setText(name);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps made before any district has loaded.
				if (districts.size() == 0)
					return;
				// Unchecking every row before checking the tapped one keeps exactly one district
				// selected.
				for (TypeInfor d : districts)
					d.setChecked(false);
				district = districts.get(position);
				district.setChecked(true);
				adapter.notifyDataSetChanged();
			}
		});
		right.setText("确定");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = editText.getText().toString().trim();
				// The district is checked before the address, so its prompt wins when both are
				// missing.
				if (district == null) {
					XtomToastUtil.showShortToast(mContext, "请选择所在的区");
				} else if (isNull(address)) {
					XtomToastUtil.showShortToast(mContext, "请填写详细地址");
				} else {
					// data joins the city name, district name and trimmed address with no
					// separators; city "A", district "B" and address "C 1" give "ABC 1". The
					// coordinates are sent as strings, so 31.23 becomes "31.23".
					mIntent.putExtra("data", getCityName() + district.getName() + address);
					mIntent.putExtra("lng", String.valueOf(lng));
					mIntent.putExtra("lat", String.valueOf(lat));
					mIntent.putExtra("district", district.getName());
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}
		});
	}
}
