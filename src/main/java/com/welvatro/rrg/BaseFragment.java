package com.welvatro.rrg;

import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.activity.LoginActivity;

import xtom.frame.XtomActivityManager;

public abstract class BaseFragment extends HemaFragment {
	@Override
	protected HemaNetWorker initNetWorker() {
		return new BaseNetWorker(getActivity());
	}

	@Override
	public BaseNetWorker getNetWorker() {
		return (BaseNetWorker) super.getNetWorker();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		if (failedType == 0 && baseResult.getError_code() == 102) {// 需要重新登录，跳转到登录页
			XtomActivityManager.finishAll();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return true;
		}
		return false;
	}
}
