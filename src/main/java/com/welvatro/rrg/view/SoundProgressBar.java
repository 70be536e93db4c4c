/*
 * ImageView animated by a background thread that posts frame numbers 1, 2, 3 to mHandler once a
 * second, and a final 3 when it stops. Subclasses create mHandler and map those numbers to images;
 * set() here only builds the runnable.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SoundProgressBar extends ImageView{

	private volatile boolean isRun;
	Handler mHandler;
	private volatile Thread mThread;
	private Runnable mRunnable;
	
	
	public SoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set();
	}

	public SoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		set();
	}

	public SoundProgressBar(Context context) {
		super(context);
		set();
	}

	void set() {
		mRunnable = new Runnable() {
			private int i = 1;

			public void run() {
				// The loop ends when stop() clears isRun or when start() replaces mThread. The
				// counter i is shared across runs and is reset to 1 on exit.
				while (isRun && Thread.currentThread() == mThread) {
					Message mess = mHandler.obtainMessage();
					mess.what = i;
					mHandler.sendMessage(mess);
					if (i < 3) {
						i++;
					} else {
						i = 1;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				i = 1;
				Message mess = mHandler.obtainMessage();
				mess.what = 3;
				mHandler.sendMessage(mess);
			}
		};
	}

	public void start() {
		// The interrupt wakes the old thread from its sleep, and because mThread already points to
		// the new thread, its loop ends. join then waits for its final message and counter reset
		// before the new thread starts.
		Thread old = mThread;
		isRun = true;
		mThread = new Thread(mRunnable);
		if (old != null) {
			old.interrupt();
			try {
				old.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		mThread.start();
	}

	/**
	 * The thread notices only after its current sleep finishes, up to one second later, and then
	 * posts frame 3.
	 */
	public void stop() {
		isRun = false;
	}
}
