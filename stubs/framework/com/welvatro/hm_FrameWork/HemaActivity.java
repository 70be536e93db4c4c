// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivity;
import xtom.frame.util.XtomToastUtil;

/**
 * 带网络请求和对话框的Activity基类
 */
public abstract class HemaActivity extends XtomActivity {
	private HemaNetWorker netWorker;
	private ProgressDialog progressDialog;
	private AlertDialog textDialog;
	private String textDialogMsg;

	@Override
	protected void onDestroy() {
		cancelProgressDialog();
		if (textDialog != null && textDialog.isShowing()) {
			// 提示后紧接着关闭页面时，对话框随页面消失，改用吐司把提示留给用户
			textDialog.dismiss();
			XtomToastUtil.showLongToast(getApplicationContext(), textDialogMsg);
		}
		super.onDestroy();
	}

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

	/**
	 * 显示进度对话框（始终复用同一个）
	 */
	public void showProgressDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(text);
		if (!progressDialog.isShowing() && !isFinishing())
			progressDialog.show();
	}

	public void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	/**
	 * 显示带确定按钮的提示
	 */
	public void showTextDialog(String text) {
		if (isFinishing()) {
			XtomToastUtil.showLongToast(getApplicationContext(), text);
			return;
		}
		if (textDialog != null && textDialog.isShowing())
			textDialog.dismiss();
		textDialogMsg = text;
		textDialog = new AlertDialog.Builder(this).setMessage(text)
				.setPositiveButton("确定", null).create();
		textDialog.show();
	}

	private class NetTaskExecuteListener implements
			HemaNetWorker.OnTaskExecuteListener {

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerSuccess(netTask, baseResult);
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerFailed(netTask, baseResult);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			callBackForGetDataFailed(netTask, failedType);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
			return HemaActivity.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
