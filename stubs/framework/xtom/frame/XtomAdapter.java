// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame;

import xtom.frame.util.XtomLogger;
import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类
 */
public abstract class XtomAdapter extends BaseAdapter {
	protected Context mContext;

	public XtomAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * null、""或"null"都算空
	 */
	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	protected void log_i(String msg) {
		XtomLogger.i(getClass().getSimpleName(), msg);
	}
}
