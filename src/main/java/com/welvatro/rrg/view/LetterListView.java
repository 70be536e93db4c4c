/*
 * Vertical index strip that draws 28 labels in equal-height slots and maps a touch's y position to
 * a slot. Drawing and touch handling use the same slot size, so the highlighted label is the one
 * reported. The listener hears each new label once as the finger crosses slots, and lifting the
 * finger clears the highlight.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：按住或滑过某个字母时回调该字母（"↑"为回到顶部）
 */
public class LetterListView extends View {
	private static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted label, or -1 when the strip is not touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Example: 560 px tall / 28 labels gives 20 px per slot, 14 px text and a baseline 16 px
		// into each slot.
		float single = (float) height / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(single * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF5722") : Color.GRAY);
			// Centres each label horizontally by its measured width.
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float y = single * i + single * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: y = 250 in a 560 px view gives 250 / 560 * 28 = 12.5, truncated to 12, the
		// label "L". Indexes outside 0 to 27 are skipped below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Up or cancel only clears the highlight and sends no callback.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		// Reporting only on a change means sliding within one slot fires once.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null)
				listener.onTouchingLetterChanged(LETTERS[index]);
			invalidate();
		}
		// Always consumes the event, so the strip receives the whole gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
