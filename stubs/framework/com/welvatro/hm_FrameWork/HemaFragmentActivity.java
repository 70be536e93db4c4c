// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomToastUtil;

/**
 * 放置Fragment的Activity基类，约定与HemaActivity相同：子类先setContentView再调用super.onCreate，
 * super.onCreate中依次调用getExras()、findView()、setListener()。
 */
public abstract class HemaFragmentActivity extends FragmentActivity {
	/** 图片加载器（适配器通过强转读取） */
	public XtomImageWorker imageWorker;
	protected Activity mContext;
	protected Intent mIntent;
	private HemaNetWorker netWorker;
	private AlertDialog textDialog;
	private String textDialogMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIntent = getIntent();
		imageWorker = new XtomImageWorker(this);
		XtomActivityManager.add(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		if (textDialog != null && textDialog.isShowing()) {
			// 提示后紧接着关闭页面时，对话框随页面消失，改用吐司把提示留给用户
			textDialog.dismiss();
			XtomToastUtil.showLongToast(getApplicationContext(), textDialogMsg);
		}
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键只交给onKeyBack处理，返回值不再触发系统的返回动作
			onKeyBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键处理，默认关闭当前页面
	 */
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	/** 获取Intent中的数据 */
	protected abstract void getExras();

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

	/**
	 * null、""、"null"都视为空
	 */
	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	protected void log_i(String msg) {
		XtomLogger.i(getClass().getSimpleName(), msg);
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
			return HemaFragmentActivity.this.onAutoLoginFailed(netWorker,
					netTask, failedType, baseResult);
		}
	}
}
