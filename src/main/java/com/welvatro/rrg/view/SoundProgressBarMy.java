/*
 * Supplies the speaker images for SoundProgressBar. Frames 1, 2 and 3 map to three drawables, and
 * frame 3 doubles as the idle image set at construction and after stopping.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.welvatro.rrg.R;

public class SoundProgressBarMy extends SoundProgressBar {

	public SoundProgressBarMy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set();
	}

	public SoundProgressBarMy(Context context, AttributeSet attrs) {
		super(context, attrs);
		set();
	}

	public SoundProgressBarMy(Context context) {
		super(context);
		set();
	}
	@Override
	void set() {
		setImageResource(R.drawable.chat_sound_my_3);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					setImageResource(R.drawable.chat_sound_my_1);
					break;
				case 2:
					setImageResource(R.drawable.chat_sound_my_2);
					break;
				case 3:
					setImageResource(R.drawable.chat_sound_my_3);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		super.set();
	}
}
