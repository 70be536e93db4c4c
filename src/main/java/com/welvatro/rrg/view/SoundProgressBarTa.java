/*
 * Each constructor calls set(), which shows frame 3 and installs a Handler mapping message codes
 * 1, 2 and 3 to the three sound frames before handing off to the parent's set().
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.welvatro.rrg.R;

/**
 * 供他人使用的声音动画
 * 
 */
public class SoundProgressBarTa extends SoundProgressBar {

	public SoundProgressBarTa(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set();
	}
	public SoundProgressBarTa(Context context, AttributeSet attrs) {
		super(context, attrs);
		set();
	}
	public SoundProgressBarTa(Context context) {
		super(context);
		set();
	}
	@Override
	void set() {
		setImageResource(R.drawable.chat_sound_3);
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Any other message code leaves the current image unchanged.
				switch(msg.what){
				case 1:
					setImageResource(R.drawable.chat_sound_1);
					break;
				case 2:
					setImageResource(R.drawable.chat_sound_2);
					break;
				case 3:
					setImageResource(R.drawable.chat_sound_3);
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Called last so that mHandler already holds this handler when it runs.
		super.set();
	}
	
}
