package com.welvatro.rrg;

import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaFragmentActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.activity.LoginActivity;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class BaseFragmentActivity extends HemaFragmentActivity {
	@Override
	protected HemaNetWorker initNetWorker() {
		return new BaseNetWorker(mContext);
	}

	@Override
	public BaseNetWorker getNetWorker() {
		// The cast holds because initNetWorker always builds a BaseNetWorker.
		return (BaseNetWorker) super.getNetWorker();
	}

	@Override
	public hm_rrgoApplication getApplicationContext() {
		return (hm_rrgoApplication) super.getApplicationContext();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// Returns true only for failure type 0 with error 102, after closing all activities and
		// opening login; every other case returns false.
		switch (failedType) {
		case 0: {
			int error_code = baseResult.getError_code();
			switch (error_code) {
			case 102: {// 需要重新登录，跳转到登录页
				XtomActivityManager.finishAll();
				Intent it = new Intent(mContext, LoginActivity.class);
				startActivity(it);
				return true;
			}
			default:
				return false;
			}
		}
		default:
			break;
		}
		return false;
	}
	/**
	 * 保存城市名称
	 */
	public void saveCityName(String cityName) {
		XtomSharedPreferencesUtil.save(mContext, "city_name", cityName);
	}

	public String getCityName() {
		return XtomSharedPreferencesUtil.get(mContext, "city_name");
	}
	
	public void saveCityId(String cityId) {
		// This uses the same "city_id" key as BaseActivity.saveCityId and its setAddress.
		XtomSharedPreferencesUtil.save(mContext, "city_id", cityId);
	}

	public String getCityId() {
		return XtomSharedPreferencesUtil.get(mContext, "city_id");
	}
	
	public void saveDistrictName(String districtName) {
		XtomSharedPreferencesUtil.save(mContext, "district_name", districtName);
	}
	
	public String getDistrictName() {
		return XtomSharedPreferencesUtil.get(mContext, "district_name");
	}

}
