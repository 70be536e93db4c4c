/*
 * Picks a check-in and check-out day on a calendar with two taps. The fields startdate and enddate
 * hold the state. onDateSelected moves through the states no start, start only and full range, and
 * showSelect turns the current state into a prompt. days counts nights by comparing calendar days
 * with the time of day removed. Confirm needs both dates set and then returns both as formatted
 * strings along with the night count.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.view.timesquare.CalendarPickerView;
import com.welvatro.rrg.view.timesquare.SampleDecorator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择入住、离开日期：先点入住日，再点离开日（早于或等于入住日则重选入住日），确定后返回
 * startdate、enddate（yyyy-MM-dd）和days（晚数）
 */
public class SelectHotelTimeActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_select;
	private CalendarPickerView calendar;

	private Date startdate;
	private Date enddate;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selecthoteltime);
		super.onCreate(savedInstanceState);
		calendar.setDecorator(new SampleDecorator());
		// The calendar starts from the current moment, passed in as a new Date, together with the
		// value 3.
		calendar.init(new Date(), 3);
		showSelect();
	}

	/**
	 * Each of the three states has its own prompt, and the night count is shown only once both
	 * dates are set.
	 */
	private void showSelect() {
		if (startdate == null)
			text_select.setText("请选择入住日期");
		else if (enddate == null)
			text_select.setText("入住" + sdf.format(startdate) + "，请选择离开日期");
		else
			text_select.setText("入住" + sdf.format(startdate) + " 离开"
					+ sdf.format(enddate) + " 共" + days() + "晚");
	}

	/**
	 * Divides by 86,400,000 ms and rounds the result, so a day that is an hour shorter or longer
	 * still counts as one night. Without removing the time of day first, a start at 23:00 and an
	 * end at 08:00 two days later would differ by 33 hours and round to 1 instead of 2.
	 */
	private int days() {
		// 按日历日期相减，不受时分影响
		return (int) Math.round((parse(enddate).getTime() - parse(startdate)
				.getTime()) / (24 * 3600 * 1000d));
	}

	/**
	 * Formatting and then parsing back through sdf removes the time of day and leaves midnight of
	 * the same day. If parsing fails, the original date is returned unchanged.
	 */
	private Date parse(Date date) {
		try {
			return sdf.parse(sdf.format(date));
		} catch (java.text.ParseException e) {
			return date;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_select = (TextView) findViewById(R.id.textview);
		calendar = (CalendarPickerView) findViewById(R.id.calendarview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("选择入住时间");
		right.setText("确定");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				// A tap starts a new range in three cases: when no start is set, when a full range
				// already exists, or when the tapped day is on or before the start. Any other tap
				// sets the end. A start followed by a tap three days later gives a range of 3
				// nights.
				if (startdate == null || enddate != null || !parse(date).after(parse(startdate))) {
					startdate = date;
					enddate = null;
				} else {
					enddate = date;
				}
				// Updates the calendar's highlight to match the new state before the prompt text
				// is refreshed.
				calendar.setSelected(startdate, enddate);
				showSelect();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (startdate == null) {
					showTextDialog("请选择入住日期");
					return;
				}
				if (enddate == null) {
					showTextDialog("请选择离开日期");
					return;
				}
				// Uses a fresh intent, unlike the other pickers, so only these three extras go
				// back to the caller.
				Intent it = new Intent();
				it.putExtra("startdate", sdf.format(startdate));
				it.putExtra("enddate", sdf.format(enddate));
				it.putExtra("days", days());
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}
}
