/*
 * ViewPager that advances one page every four seconds once an adapter is set, wrapping from the
 * last page to the first with an animated scroll. A running flag and a single posted runnable
 * drive the loop. setAdapter restarts the loop, while stopNext or detaching ends it. After
 * stopNext, only another setAdapter starts it again.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager：有适配器后每隔一段时间翻到下一页，最后一页之后回到第一页；stopNext()停止翻页
 */
public class AutoChangeViewPager extends ViewPager {
	private static final long INTERVAL = 4000;// 翻页间隔(毫秒)
	private Handler handler = new Handler();
	private boolean running = false;

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// The loop ends if the adapter was removed or stopNext cleared the flag.
			if (!running || adapter == null)
				return;
			int count = adapter.getCount();
			if (count > 1)
				setCurrentItem((getCurrentItem() + 1) % count, true);
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoChangeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Clears any earlier loop first, so repeated setAdapter calls never run two loops at once.
		stopNext();
		if (adapter != null) {
			running = true;
			handler.postDelayed(next, INTERVAL);
		}
	}

	/**
	 * 停止自动翻页
	 */
	public void stopNext() {
		running = false;
		handler.removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopNext();
		super.onDetachedFromWindow();
	}
}
