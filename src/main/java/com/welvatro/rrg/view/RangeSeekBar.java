/*
 * Two-thumb range slider for a numeric type T. Thumb positions are stored as fractions from 0 to 1
 * of the span between the two limits, mapped to pixels for drawing and back from touch x. They
 * become T only when a value is read. A press takes whichever thumb is nearer, a drag keeps the
 * left thumb at or below the right, and the listener hears the result once per gesture.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两个滑块的区间选择条（在代码中创建）：值在[absoluteMin, absoluteMax]之间，
 * 拖动松手后回调OnRangeSeekBarChangeListener；setSelectedMin/MaxValue只移动滑块，不回调
 */
public class RangeSeekBar<T extends Number> extends View {
	/**
	 * Used only to choose the boxed type that toValue returns.
	 */
	private final T absoluteMinValue;
	/**
	 * When the two limits are equal, every value maps to position 0.
	 */
	private final double absoluteMin, absoluteMax;
	private double normalizedMin = 0d;// 左滑块位置 0~1
	private double normalizedMax = 1d;// 右滑块位置 0~1
	private int pressed = 0;// 正在拖动的滑块：1 左，2 右，0 没有
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixels per dp, used to size the thumbs, padding, text and height.
	 */
	private final float density;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		absoluteMin = absoluteMinValue.doubleValue();
		absoluteMax = absoluteMaxValue.doubleValue();
		density = context.getResources().getDisplayMetrics().density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	/**
	 * Each setter clamps against the other thumb, so move the max first when raising a range and
	 * the min first when lowering it. Example: with 10 to 20 selected on 0 to 100, setting a min
	 * of 80 first leaves the min at 20.
	 */
	public void setSelectedMinValue(T value) {
		// Clamped to [0, current max]. Example: limits 0 to 100 with the max at 0.8; setting 90
		// gives 0.9, clamped to 0.8.
		normalizedMin = Math.max(0d, Math.min(toNormalized(value), normalizedMax));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		// Clamped to [current min, 1], so a value above absoluteMax pins the right thumb at the
		// end.
		normalizedMax = Math.min(1d, Math.max(toNormalized(value), normalizedMin));
		invalidate();
	}

	private double toNormalized(T value) {
		// Returning 0 avoids dividing by zero when the limits are equal.
		if (absoluteMax == absoluteMin)
			return 0d;
		// Values outside the limits give fractions below 0 or above 1, which the setters clamp.
		return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
	}

	/** 位置换成与最小值同类型的数（整数类型四舍五入） */
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Example: Integer limits 0 to 50 at position 0.37 give 18.5, rounded to 19. A Number type
		// other than the five listed comes back as a Double.
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer)
			return (T) Integer.valueOf((int) Math.round(v));
		if (absoluteMinValue instanceof Long)
			return (T) Long.valueOf(Math.round(v));
		if (absoluteMinValue instanceof Float)
			return (T) Float.valueOf((float) v);
		if (absoluteMinValue instanceof Short)
			return (T) Short.valueOf((short) Math.round(v));
		if (absoluteMinValue instanceof Byte)
			return (T) Byte.valueOf((byte) Math.round(v));
		return (T) Double.valueOf(v);
	}

	private float thumbRadius() {
		return 10 * density;
	}

	private float padding() {
		// Leaves room for a thumb plus a 10 dp gap at each end.
		return thumbRadius() + 10 * density;
	}

	private float toScreen(double normalized) {
		// Example: at density 1 the padding is 20, so in a 300 px view position 0.5 draws at 20 +
		// 0.5 * 260 = 150.
		return (float) (padding() + normalized * (getWidth() - 2 * padding()));
	}

	private double toNormalizedX(float x) {
		float width = getWidth() - 2 * padding();
		// Before layout, or when the view is too narrow for the padding, every touch maps to 0.
		if (width <= 0)
			return 0d;
		// Clamped, so dragging past either end pins the thumb at that end.
		return Math.max(0d, Math.min(1d, (x - padding()) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 200 px is used when the parent sets no width limit.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: at density 2, 2 * 20 + 60 gives 100 px, enough for a thumb and the label below
		// it.
		int height = (int) (2 * thumbRadius() + 30 * density);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track runs through the thumb centres near the top, and each label is centred under
		// its thumb.
		float cy = thumbRadius() + 4 * density;
		float left = toScreen(normalizedMin), right = toScreen(normalizedMax);
		paint.setStrokeWidth(4 * density);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(padding(), cy, getWidth() - padding(), cy, paint);
		paint.setColor(Color.rgb(0xE5, 0x3E, 0x3E));
		canvas.drawLine(left, cy, right, cy, paint);
		canvas.drawCircle(left, cy, thumbRadius(), paint);
		canvas.drawCircle(right, cy, thumbRadius(), paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		float ty = cy + thumbRadius() + 16 * density;
		// Labels show the converted T values, so an Integer bar displays whole numbers.
		canvas.drawText(String.valueOf(getSelectedMinValue()), left, ty, paint);
		canvas.drawText(String.valueOf(getSelectedMaxValue()), right, ty, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		double x = toNormalizedX(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下处离哪个滑块近就拖哪个
			double dMin = Math.abs(x - normalizedMin), dMax = Math.abs(x - normalizedMax);
			// Example: with both thumbs at 1.0, a press at 1.0 ties the distances, and since the
			// max is above 0.5 the left thumb is taken so the pair can be pulled apart leftward.
			// With both thumbs at 0, the right thumb is taken.
			pressed = dMin < dMax || (dMin == dMax && (x < normalizedMax
					|| (x == normalizedMax && normalizedMax > 0.5d))) ? 1 : 2;
			// Keeps a scrolling parent from taking over the drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			// The chosen thumb jumps to the press point at once.
			move(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			move(x);
			return true;
		case MotionEvent.ACTION_UP:
			// Applies the final position before reporting. The listener fires on every release,
			// even when nothing changed.
			move(x);
			pressed = 0;
			if (listener != null)
				listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(),
						getSelectedMaxValue());
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel ends the drag without a callback, leaving the thumb where the last move put
			// it.
			pressed = 0;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void move(double x) {
		// Each thumb stops at the other, so normalizedMin <= normalizedMax holds after every move.
		// With no thumb pressed, the call only redraws.
		if (pressed == 1)
			normalizedMin = Math.min(x, normalizedMax);
		else if (pressed == 2)
			normalizedMax = Math.max(x, normalizedMin);
		invalidate();
	}

	/**
	 * 区间改变（松手）时回调
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		/**
		 * bar is the sending view; minValue and maxValue are the converted selection at release.
		 */
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
