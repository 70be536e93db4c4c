/*
 * Runs the splash flow: request system init data, store it on the application, make sure a city is
 * chosen, then open MainActivity. With no saved city, it asks for the province list, then for the
 * cities of the first province, and saves the first city's name and id. Any failed request goes to
 * failed(). That proceeds if the application already has init info and otherwise offers exit or
 * retry. toMain logs a known user into chat and seeds default coordinates before leaving.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.DistrictInfor;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 启动页：系统初始化，保存位置与城市，然后进入首页
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		getNetWorker().init();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case INIT:
			@SuppressWarnings("unchecked")
			SysInitInfo infor = ((HemaArrayResult<SysInitInfo>) baseResult).getObjects().get(0);
			getApplicationContext().setSysInitInfo(infor);
			if (isNull(getCityId()))
				getNetWorker().districtList("0");// 先取省，再取第一个省的城市
			else
				toMain();
			break;
		case DISTRICT_LIST:
			@SuppressWarnings("unchecked")
			DistrictInfor district = ((HemaPageArrayResult<DistrictInfor>) baseResult).getObjects().get(0);
			// The request's parentid tells the two district replies apart. The reply to parentid 0
			// starts a city request using the first record's id, and the other reply is the one
			// saved.
			if ("0".equals(netTask.getParams().get("parentid")))
				getNetWorker().districtList(district.getId());
			else {
				// Once the city id is saved, later launches go from INIT straight to toMain and
				// skip both district requests.
				saveCityName(district.getName());
				saveCityId(district.getId());
				toMain();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		failed();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		failed();
	}

	/**
	 * 初始化失败：有保存的初始化信息就直接进入，否则提示重试
	 */
	private void failed() {
		if (getApplicationContext().getSysInitInfo() != null) {
			toMain();
			return;
		}
		HemaButtonDialog dialog = new HemaButtonDialog(mContext);
		dialog.setText("网络不给力，初始化失败");
		dialog.setLeftButtonText("退出");
		dialog.setRightButtonText("重试");
		dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				finish();
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				// Retry restarts the whole flow from init, including the district steps if no city
				// is saved yet.
				getNetWorker().init();
			}
		});
		dialog.show();
	}

	private void toMain() {
		User user = getApplicationContext().getUser_2();
		// sys is not null here: INIT success sets it before either path reaches toMain, and
		// failed() checks it first.
		SysInitInfo sys = getApplicationContext().getSysInitInfo();
		if (user != null)// 自动登录的用户也登录聊天
			HemaChat.getInstance(mContext).login(user.getId(), sys.getSys_chat_ip(), sys.getSys_chat_port());
		// 没有定位时用默认坐标
		if (isNull(XtomSharedPreferencesUtil.get(mContext, "lat"))) {
			XtomSharedPreferencesUtil.save(mContext, "lat", BaseConfig.LAT);
			XtomSharedPreferencesUtil.save(mContext, "lng", BaseConfig.LNG);
		}
		startActivity(new Intent(mContext, MainActivity.class));
		// finish removes the splash page, so going back from MainActivity does not return to it.
		finish();
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
	}
}
