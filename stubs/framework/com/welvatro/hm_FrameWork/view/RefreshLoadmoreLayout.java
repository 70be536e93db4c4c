// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.view;

import xtom.frame.view.XtomRefreshLoadmoreLayout;
import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局文件里使用的下拉刷新、上拉加载容器
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
