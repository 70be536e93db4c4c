/*
 * Video surface that turns touches into single-tap, double-tap and long-press callbacks through a
 * GestureDetector. It also runs a five-second timer that calls onTimeAfter. The timer starts when
 * a listener is set and restarts only when resetTimeRunable is called; touches do not restart it
 * on their own. Detaching from the window cancels the pending timer.
 */
package com.welvatro.rrg.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 视频画面：单击、双击、长按回调 SurfaceListener；无操作 5 秒后回调 onTimeAfter（用来隐藏控制条），
 * resetTimeRunable 重新计时。type：1 适应屏幕，2 填充屏幕。
 */
public class SurfaceView extends android.view.SurfaceView {
	/**
	 * Milliseconds after the last timer reset before onTimeAfter fires.
	 */
	private static final int IDLE_TIME = 5000;
	private SurfaceListener surfaceListener;
	private GestureDetector detector;
	/**
	 * Defaults to 1. setType accepts any int without checking it.
	 */
	private int type = 1;
	private Runnable timeRunable = new Runnable() {
		@Override
		public void run() {
			if (surfaceListener != null)
				surfaceListener.onTimeAfter(SurfaceView.this);
		}
	};

	public SurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here is what lets the detector receive the rest of the gesture
				// and report taps and long presses.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (surfaceListener != null)
					surfaceListener.onClick(SurfaceView.this);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (surfaceListener != null)
					surfaceListener.onDoubleClick(SurfaceView.this);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (surfaceListener != null)
					surfaceListener.onLongPress(SurfaceView.this);
			}
		});
	}

	public void setSurfaceListener(SurfaceListener surfaceListener) {
		this.surfaceListener = surfaceListener;
		resetTimeRunable();
	}

	/** 重新开始无操作计时 */
	public void resetTimeRunable() {
		removeCallbacks(timeRunable);
		// Removing first keeps a single pending timer. It fires once and is not rescheduled.
		postDelayed(timeRunable, IDLE_TIME);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result becomes the view's, so the view consumes each gesture from its
		// down event onward.
		return detector.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending idle callback so it cannot fire after the view has left the window.
		removeCallbacks(timeRunable);
		super.onDetachedFromWindow();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public interface SurfaceListener {
		public void onClick(SurfaceView v);

		public void onDoubleClick(SurfaceView v);

		public void onLongPress(SurfaceView v);

		public void onTimeAfter(SurfaceView v);
	}
}
