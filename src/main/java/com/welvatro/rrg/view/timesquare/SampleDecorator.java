package com.welvatro.rrg.view.timesquare;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.util.Date;

/**
 *  Sample decorator shows how to add more than one line to each cell.
 *
 *
 */
public class SampleDecorator implements CalendarCellDecorator {
	@Override
	public void decorate(CalendarCellView cellView, Date date,String isSelect) {
		//  get the default text - we'll append to it
		String defaultText = Integer.toString(date.getDate());

		//  this is how we'll choose to append to the text
		String extendedText = "";
		// "1" adds the check-in label and "2" the leaving label. Any other value, null included,
		// leaves the second line empty.
		if("1".equals(isSelect)){
			extendedText = "入住";
		}else if("2".equals(isSelect)){
			extendedText = "离开";
		}

		//  set the text - we use a SpannableString to allow for different styling within
		//  the cell (e.g. color the extended text or text below it differently), but using
		//  a basic String is acceptable as well.
		SpannableString spannableString = new SpannableString(defaultText + "\n" + extendedText);

		//  choose some appropriate spans to make it look distinct from the original text and the
		//  other lines within this cell.
		spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, defaultText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Only the day number is shrunk to 90%. For day 5 with "1", the text is "5\n入住" and the
		// span covers index 0 to 1.
		cellView.setText(spannableString);
	}
}
