/*
 * A month-by-month date picker built on a ListView: each list row is one month, with a title, a
 * weekday header and weeks of seven cells. `init` fixes the first selectable day (at midnight) and
 * the month count, then attaches the inner adapter. The adapter builds every month row on demand
 * from `first`, `start`, `end` and the decorator, so `setSelected` only stores the two dates and
 * asks for a redraw. Days before `first` are greyed and get no click listener. Clicks on the other
 * days pass the cell's tagged Date to the listener.
 */
package com.welvatro.rrg.view.timesquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 按月排列的日历（每月一行标题加若干周，每周7个CalendarCellView）。
 * 从起始日所在月起显示若干个月，起始日之前的日子不可选；点击可选的日子回调OnDateSelectedListener。
 * setSelected(入住日, 离开日)标出所选区间，装饰器给入住日传"1"、离开日传"2"
 */
public class CalendarPickerView extends ListView {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Also the base of every month row: month `position` is this date moved to the 1st, then
	 * `position` months on.
	 */
	private Calendar first;// 第一个可选的日子（零点）
	private int months;
	private Date start, end;
	private CalendarCellDecorator decorator;
	private OnDateSelectedListener listener;
	private MonthAdapter adapter = new MonthAdapter();

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 从from那天起可选，显示months个月
	 */
	public void init(Date from, int months) {
		// Zeroing the time makes `first` midnight, so a day on or after `from` compares as
		// selectable and the from-day itself is not lost.
		first = Calendar.getInstance();
		first.setTime(from);
		first.set(Calendar.HOUR_OF_DAY, 0);
		first.set(Calendar.MINUTE, 0);
		first.set(Calendar.SECOND, 0);
		first.set(Calendar.MILLISECOND, 0);
		this.months = months;
		// `getCount` stays 0 until this runs, so the adapter draws nothing before `init`.
		setAdapter(adapter);
	}

	public void setDecorator(CalendarCellDecorator decorator) {
		this.decorator = decorator;
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 标出入住日start和离开日end（都可为null）
	 */
	public void setSelected(Date start, Date end) {
		this.start = start;
		this.end = end;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Compares calendar days in the default time zone by formatting both dates as year, month and
	 * day, so the hour and minute are ignored; a null on either side never matches.
	 */
	private static boolean sameDay(Date a, Date b) {
		if (a == null || b == null)
			return false;
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		return f.format(a).equals(f.format(b));
	}

	private class MonthAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return first == null ? 0 : months;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			float density = context.getResources().getDisplayMetrics().density;
			// The 1st is set before adding months, so the row always starts on the first of its
			// month; for example, a `first` of the 31st with position 1 gives the 1st of the next
			// month.
			Calendar month = (Calendar) first.clone();
			month.set(Calendar.DAY_OF_MONTH, 1);
			month.add(Calendar.MONTH, position);

			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
			title.setTextColor(Color.BLACK);
			title.setText(new SimpleDateFormat("yyyy年MM月", Locale.getDefault())
					.format(month.getTime()));
			view.addView(title);
			LinearLayout week = newRow(context);
			for (String w : WEEK) {
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.GRAY);
				t.setText(w);
				week.addView(t, new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1));
			}
			view.addView(week);

			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			// DAY_OF_WEEK counts Sunday as 1, which matches the Sunday-first header. A month
			// starting on a Wednesday gives lead 3, so three blank cells come first.
			int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			LinearLayout row = null;
			// The loop also runs on until the row is full. With lead 3 and 30 days, 33 cells are
			// needed, so it stops at 35 and fills five rows with no ragged end.
			for (int i = 0; i < lead + days || i % 7 != 0; i++) {
				if (i % 7 == 0) {
					row = newRow(context);
					view.addView(row);
				}
				CalendarCellView cell = new CalendarCellView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setMinHeight((int) (44 * density));
				row.addView(cell, new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1));
				// Cells outside 1..days stay as empty padding with no text, tag or listener.
				int day = i - lead + 1;
				if (day < 1 || day > days)
					continue;
				Calendar c = (Calendar) month.clone();
				c.set(Calendar.DAY_OF_MONTH, day);
				bind(cell, c.getTime());
			}
			return view;
		}

		private LinearLayout newRow(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			return row;
		}

		private void bind(CalendarCellView cell, Date date) {
			// Month days keep `first`'s midnight time, so this puts every day from `first` onward
			// in the selectable set.
			boolean selectable = !date.before(first.getTime());
			// If start and end fall on the same day, "1" wins and that day is marked as check-in
			// only.
			String isSelect = null;
			if (sameDay(date, start))
				isSelect = "1";
			else if (sameDay(date, end))
				isSelect = "2";
			if (decorator != null)
				decorator.decorate(cell, date, isSelect);
			else
				cell.setText(String.valueOf(date.getDate()));
			// This needs both dates and counts only days strictly between them, so the end days
			// keep the stronger selected colours.
			boolean between = start != null && end != null && date.after(start)
					&& date.before(end);
			if (isSelect != null) {
				cell.setBackgroundColor(Color.rgb(0xE5, 0x3E, 0x3E));
				cell.setTextColor(Color.WHITE);
			} else if (between) {
				cell.setBackgroundColor(Color.rgb(0xFB, 0xDA, 0xDA));
				cell.setTextColor(Color.BLACK);
			} else {
				cell.setBackgroundColor(Color.TRANSPARENT);
				cell.setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
			}
			// The date is tagged on every filled cell, but only selectable cells get the shared
			// click listener, which reads the tag back.
			cell.setTag(date);
			if (selectable)
				cell.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onDateSelected((Date) v.getTag());
		}
	}

	/**
	 * 点击了一个可选的日子
	 */
	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}
}
