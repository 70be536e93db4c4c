/*
 * Fragment base whose network worker is a BaseNetWorker, and which hands auto-login failures to
 * its host activity instead of handling them itself.
 */
package com.welvatro.rrg;

import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public abstract class BaseFragment extends HemaFragment {
	@Override
	protected HemaNetWorker initNetWorker() {
		return new BaseNetWorker(getActivity());
	}

	@Override
	public BaseNetWorker getNetWorker() {
		return (BaseNetWorker) super.getNetWorker();
	}

	/**
	 * 与宿主 BaseFragmentActivity 相同：102 时跳转到登录页
	 */
	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// Requires the host to be a BaseFragmentActivity, because the cast throws otherwise; the
		// activity's boolean is returned unchanged.
		return ((BaseFragmentActivity) getActivity()).onAutoLoginFailed(netWorker, netTask, failedType, baseResult);
	}
}
