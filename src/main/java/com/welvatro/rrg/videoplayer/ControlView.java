/*
 * Wraps the playback control bar views found in an Activity's content and forwards their events.
 * The constructor looks up the bar's views and attaches listeners. Setters update the name, the
 * time texts, the seek position and the play/pause buttons. Button clicks and user seek-bar moves
 * go to the single ControlListener set by the caller, and they are dropped while none is set.
 */
package com.welvatro.rrg.videoplayer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvatro.rrg.R;

import xtom.frame.XtomObject;

public class ControlView extends XtomObject implements View.OnClickListener {
	private Activity mContext;
	private View controlView;
	private TextView nameView;
	private TextView currentView;
	private TextView allView;
	private SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton kuaijinButton;
	private ImageButton kuaituiButton;
	private ImageButton lastButton;
	private ImageButton nextButton;

	/**
	 * The activity's content view must already contain these ids, or findViewById returns null and
	 * setListener throws NullPointerException.
	 */
	public ControlView(Activity context) {
		mContext = context;
		findView();
		setListener();
	}

	private void findView() {
		controlView = findViewById(R.id.control);
		nameView = (TextView) findViewById(R.id.name);
		currentView = (TextView) findViewById(R.id.current);
		allView = (TextView) findViewById(R.id.all);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playButton = (ImageButton) findViewById(R.id.play);
		pauseButton = (ImageButton) findViewById(R.id.pause);
		kuaijinButton = (ImageButton) findViewById(R.id.kuaijin);
		kuaituiButton = (ImageButton) findViewById(R.id.kuaitui);
		lastButton = (ImageButton) findViewById(R.id.last);
		nextButton = (ImageButton) findViewById(R.id.next);
	}

	private void setListener() {
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		kuaijinButton.setOnClickListener(this);
		kuaituiButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private View findViewById(int id) {
		return mContext.findViewById(id);
	}

	/***********************************************
	 * 功能
	 ***********************************************/

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setCurrentTime(String curr) {
		currentView.setText(curr);
	}

	public void setAllTime(String all) {
		allView.setText(all);
	}

	/**
	 * Skipped while the bar is pressed, so playback updates do not move the thumb out from under
	 * the user's finger.
	 */
	public void setProgress(int progress) {
		if (!seekBar.isPressed()) {
			seekBar.setProgress(progress);
		}
	}

	/***********************************************
	 * 播放状态
	 ***********************************************/
	public void showPlayState() {
		// While playing, only the pause button is shown, and showPauseState does the reverse;
		// INVISIBLE keeps each button's layout space.
		playButton.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
	}

	public void showPauseState() {
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.INVISIBLE);
	}

	/***********************************************
	 * 显示 隐藏
	 ***********************************************/
	public boolean isShowing() {
		// Only VISIBLE counts as showing; hide uses INVISIBLE, so the bar keeps its space in the
		// layout.
		return controlView.getVisibility() == View.VISIBLE;
	}

	public void show() {
		controlView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		controlView.setVisibility(View.INVISIBLE);
	}

	/***********************************************
	 * 监听
	 ***********************************************/
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags reach the listener, so setProgress calls from playback never trigger
			// a seek.
			if (fromUser) {
				if (controlListener != null) {
					controlListener.onProgress(progress);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * Receives control-bar actions; onProgress gets the seek bar's progress value exactly as the
	 * user set it.
	 */
	public interface ControlListener {
		public void onProgress(int progress);

		public void onPlay();

		public void onPause();

		public void onKuaijin();

		public void onKuaitui();

		public void onNext();

		public void onLast();

	}

	/**
	 * While this is null, clicks and seek moves are ignored, so the owner can clear it to disable
	 * the controls.
	 */
	private ControlListener controlListener;

	@Override
	public void onClick(View v) {
		if (controlListener == null) {
			return;
		}
		// Any id not listed here falls through with no action.
		switch (v.getId()) {
		case R.id.play:
			controlListener.onPlay();
			break;
		case R.id.pause:
			controlListener.onPause();
			break;
		case R.id.kuaitui:
			controlListener.onKuaitui();
			break;
		case R.id.kuaijin:
			controlListener.onKuaijin();
			break;
		case R.id.last:
			controlListener.onLast();
			break;
		case R.id.next:
			controlListener.onNext();
			break;
		}
	}

	public ControlListener getControlListener() {
		return controlListener;
	}

	public void setControlListener(ControlListener controlListener) {
		this.controlListener = controlListener;
	}

}
