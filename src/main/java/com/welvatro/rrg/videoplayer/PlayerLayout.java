/*
 * Frame layout that tells one listener when a new gesture begins anywhere inside it, including
 * over child views. It hooks onInterceptTouchEvent because that sees each down event before the
 * children do, and it returns the superclass result so dispatch is unchanged.
 */
package com.welvatro.rrg.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 播放区域：手指按下时通知 QKLayoutListener（不拦截触摸，子视图照常收到）
 */
public class PlayerLayout extends FrameLayout {
	private QKLayoutListener qkLayoutListener;

	public PlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setQkLayoutListener(QKLayoutListener qkLayoutListener) {
		this.qkLayoutListener = qkLayoutListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the first finger's down is reported. Moves, ups and additional pointers are not
		// reported.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && qkLayoutListener != null)
			qkLayoutListener.onTouchDown(this);
		return super.onInterceptTouchEvent(ev);
	}

	public interface QKLayoutListener {
		public void onTouchDown(PlayerLayout v);
	}
}
