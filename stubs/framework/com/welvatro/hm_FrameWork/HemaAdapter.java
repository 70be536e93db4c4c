// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import xtom.frame.XtomAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表适配器基类，列表为空时子类返回getEmptyView(parent)作为唯一一行
 */
public abstract class HemaAdapter extends XtomAdapter {
	private String emptyString = "暂无数据";

	public HemaAdapter(Context mContext) {
		super(mContext);
	}

	/**
	 * 列表为空时显示的文字
	 */
	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	/**
	 * 列表为空时那一行不进列表的复用（不会当作convertView交给子类的数据行）；有多种行的子类自己给类型
	 */
	@Override
	public int getItemViewType(int position) {
		return isEmpty() ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
	}

	/**
	 * 新建一个显示空列表文字的View（每次新建，不复用），占满列表的高度
	 */
	public View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setText(emptyString);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		int pad = (int) (30 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (parent != null && parent.getHeight() > 0)
			height = parent.getHeight();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height));
		return view;
	}
}
