package com.welvatro.rrg.view.timesquare;

import android.content.Context;
import android.widget.TextView;

/**
 * One day cell of the calendar: a plain TextView, so a decorator can set its text.
 */
public class CalendarCellView extends TextView {

	public CalendarCellView(Context context) {
		super(context);
	}
}
