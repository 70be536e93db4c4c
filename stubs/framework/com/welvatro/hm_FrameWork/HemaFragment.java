// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.util.XtomLogger;

/**
 * Fragment基类（放在HemaFragmentActivity中）。子类在onCreate中先setContentView再调用super.onCreate，
 * super.onCreate中依次调用findView()、setListener()；onCreateView返回这个布局。
 */
public abstract class HemaFragment extends Fragment {
	public XtomImageWorker imageWorker;
	private int layoutResID;
	private View rootView;
	private HemaNetWorker netWorker;

	/**
	 * 设置布局。已附加到Activity时立即加载，否则在onCreate中加载
	 */
	public void setContentView(int layoutResID) {
		this.layoutResID = layoutResID;
		rootView = getActivity() == null ? null : inflateContent();
	}

	private View inflateContent() {
		FragmentActivity activity = getActivity();
		// 借一个FrameLayout作父布局，保留根布局的layout_*属性
		return LayoutInflater.from(activity).inflate(layoutResID,
				new FrameLayout(activity), false);
	}

	public View findViewById(int id) {
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageWorker = new XtomImageWorker(getActivity());
		if (rootView == null && layoutResID != 0)
			rootView = inflateContent();
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null && rootView.getParent() instanceof ViewGroup)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	/** 查找控件 */
	protected abstract void findView();

	/** 设置监听 */
	protected abstract void setListener();

	/**
	 * 创建网络请求工具（只调用一次）
	 */
	protected abstract HemaNetWorker initNetWorker();

	public HemaNetWorker getNetWorker() {
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	/** 请求开始 */
	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	/** 请求结束（在结果回调之后） */
	protected abstract void callAfterDataBack(HemaNetTask netTask);

	/** 服务器返回成功 */
	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	/** 服务器返回失败 */
	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	/** 获取数据失败，failedType：1 网络错误，2 解析错误 */
	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	/**
	 * 令牌失效（failedType为0，error_code为102）时调用；返回true表示已处理，不再回调失败
	 */
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		return false;
	}

	/** 片段从不显示进度对话框，无可关闭 */
	public void cancelProgressDialog() {
	}

	/** 对话框由所在的HemaFragmentActivity显示 */
	public void showTextDialog(String text) {
		HemaFragmentActivity activity = host();
		if (activity != null)
			activity.showTextDialog(text);
	}

	private HemaFragmentActivity host() {
		return (HemaFragmentActivity) getActivity();
	}

	/**
	 * null、""、"null"都视为空
	 */
	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	protected void log_i(String msg) {
		XtomLogger.i(getClass().getSimpleName(), msg);
	}

	/**
	 * 转发网络回调；Fragment已离开Activity时不再回调
	 */
	private class NetTaskExecuteListener implements
			HemaNetWorker.OnTaskExecuteListener {

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			if (getActivity() != null)
				callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			if (getActivity() != null)
				callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			if (getActivity() != null)
				callBackForServerSuccess(netTask, baseResult);
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			if (getActivity() != null)
				callBackForServerFailed(netTask, baseResult);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			if (getActivity() != null)
				callBackForGetDataFailed(netTask, failedType);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
			return getActivity() != null
					&& HemaFragment.this.onAutoLoginFailed(netWorker, netTask,
							failedType, baseResult);
		}
	}
}
