// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.util.XtomLogger;

/**
 * 框架Activity基类。子类先setContentView再调用super.onCreate，
 * super.onCreate中依次调用getExras()、findView()、setListener()。
 */
public abstract class XtomActivity extends Activity {
	/** 图片加载器（适配器通过强转读取） */
	public XtomImageWorker imageWorker;
	protected Activity mContext;
	protected Intent mIntent;
	protected InputMethodManager mInputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIntent = getIntent();
		imageWorker = new XtomImageWorker(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		XtomActivityManager.add(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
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
	 * null、""、"null"都视为空
	 */
	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	protected void log_i(String msg) {
		XtomLogger.i(getClass().getSimpleName(), msg);
	}

	protected void log_d(String msg) {
		XtomLogger.d(getClass().getSimpleName(), msg);
	}

	protected void log_w(String msg) {
		XtomLogger.w(getClass().getSimpleName(), msg);
	}
}
