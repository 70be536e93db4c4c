/*
 * GridView that measures as tall as all its rows, so it can sit inside a scrolling parent or a
 * list row without scrolling itself.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部内容的高度测量，用于列表行和ScrollView之中
 */
public class CityGridView extends GridView {

	public CityGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Right-shifting by two keeps the limit within the bits MeasureSpec uses for size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
