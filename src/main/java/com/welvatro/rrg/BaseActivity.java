package com.welvatro.rrg;

import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.module.UserAddress;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class BaseActivity extends HemaActivity {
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
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		int error_code = baseResult.getError_code();
		switch (error_code) {
		// Error 404 shows a dialog and closes this screen; every other error code is ignored here.
		case 404: {
			showTextDialog("\u60a8\u5373\u5c06\u8bbf\u95ee\u7684\u9875\u9762\u4e0d\u5b58\u5728");
			finish();
		}
			return;

		default:
			break;
		}
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// Returns true only for failure type 0 with error 102, after closing all activities and
		// opening login; everything else returns false.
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
		XtomSharedPreferencesUtil.save(this, "city_name", cityName);
	}

	public String getCityName() {
		return XtomSharedPreferencesUtil.get(this, "city_name");
	}
	
	public void saveCityId(String cityId) {
		XtomSharedPreferencesUtil.save(this, "city_id", cityId);
	}

	public String getCityId() {
		return XtomSharedPreferencesUtil.get(this, "city_id");
	}

	/**
	 * 获取用户信息
	 */
	public User getUser_2() {
		User user = hm_rrgoApplication.getInstance_2()
				.getUser_2();
		if (null == user) {
			user = null;
		}
		return user;
	}
	/**
	 * 判断一个字符串是否是空的（包括"null"）
	 */
	@Override
	protected boolean isNull(String str) {
		// The literal text "null" also counts as empty.
		return "".equals(str) || str == null|| "null".equals(str);
	}
	public void setAddress(UserAddress address) {
		XtomSharedPreferencesUtil.save(this, "id", address.getId());
		XtomSharedPreferencesUtil.save(this, "name", address.getName());
		XtomSharedPreferencesUtil.save(this, "tel", address.getTel());
		XtomSharedPreferencesUtil.save(this, "namepath", address.getNamepath());
		XtomSharedPreferencesUtil.save(this, "position", address.getPosition());
		XtomSharedPreferencesUtil.save(this, "address", address.getAddress());
		XtomSharedPreferencesUtil.save(this, "province_id",
				address.getProvince_id());
		// This uses the same "city_id" key as saveCityId, so saving an address replaces the stored
		// city id.
		XtomSharedPreferencesUtil.save(this, "city_id", address.getCity_id());
		XtomSharedPreferencesUtil.save(this, "district_id",
				address.getDistrict_id());
		XtomSharedPreferencesUtil.save(this, "zipcode", address.getZipcode());
	}

	public UserAddress getAddress() {
		String id = XtomSharedPreferencesUtil.get(mContext,"id");
		String name = XtomSharedPreferencesUtil.get(
				mContext,"name");
		String tel = XtomSharedPreferencesUtil.get(
				mContext,"tel");
		String namepath = XtomSharedPreferencesUtil.get(
				mContext,"namepath");
		String  address = XtomSharedPreferencesUtil.get(
				mContext,"address");
		
		String province_id = XtomSharedPreferencesUtil.get(mContext,"province_id");
		String city_id = XtomSharedPreferencesUtil.get(mContext,"city_id");
		String district_id = XtomSharedPreferencesUtil.get(mContext,"district_id");
		String zipcode = XtomSharedPreferencesUtil.get(mContext,"zipcode");
	 
		 
		// The first three comma-separated parts of namepath become separate arguments; "a,b,c"
		// gives a, b, c, and a missing part is passed as an empty string.
		String[] parts = namepath == null ? new String[0] : namepath.split(",");
		UserAddress addr = new UserAddress(id, name, tel, namepathPart(parts, 0), namepathPart(parts, 1), namepathPart(parts, 2), address,
				province_id, city_id,district_id, zipcode);
		return addr;
	}

	private static String namepathPart(String[] parts, int i) {
		return i < parts.length ? parts[i] : "";
	}
}
