/*
 * Bottom popup for recording a voice clip of at most 90 seconds with an MP3 recorder and playing
 * it back. The recorder posts progress to RecordHandler, which stores the file path and updates
 * the animated image and the second counters. Tapping the central image starts recording, stops
 * it, or toggles playback, depending on whether a path exists and the recorder is running. The
 * delete button clears the clip. Every dismissal stops recording and playback and, when a
 * RecordListener is set, reports the path and the duration in whole seconds. The hosting activity
 * must contain a view with id rootView, which anchors the popup.
 */
package com.welvatro.rrg.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.rrg.R;

import java.io.IOException;

import xtom.frame.XtomObject;
import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.media.XtomVoicePlayer;

public class RecordView extends XtomObject {
	private String filepath;
	/**
	 * Recording limit in seconds. recording() stops the recorder once progress reaches it, and
	 * resetAudio shows it as the total.
	 */
	private static final int TOTALSECOND = 90;
	private RecordHandler recordHandler;
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private HemaActivity mContext;
	private View rootView;
	private ImageButton delete;
	private TextView second, totalsecond;
	private ImageView mImageView;
	private TextView mTextView;
	private Button finishButton;
	private RecordListener recordListener;
	private XtomVoicePlayer voicePlayer;
	/**
	 * Static nested handler that reaches the popup only through its explicit field. It is created
	 * in the RecordView constructor, so it processes messages on that thread's looper.
	 */
	private static class RecordHandler extends Handler{
		RecordView recordView;
		public RecordHandler(RecordView recordView){
			this.recordView = recordView;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 0 carries the elapsed recording time in milliseconds in arg1. Storing the path
			// here makes filepath non-null from the first tick, which turns later image taps into
			// stop or play instead of start.
			case 0:
				recordView.filepath = recordView.mRecorder.getFilePath();
				recordView.recording(msg);
				break;
			// What 1 carries the final length in milliseconds. For example, arg1 of 4500 shows 4
			// seconds in both counters, and the controls switch to playback with delete visible.
			case 1:
				recordView.mTextView.setText("点击播放");
				recordView.mImageView
						.setImageResource(R.drawable.img_recordview_play);
				recordView.delete.setVisibility(View.VISIBLE);
				recordView.filepath = recordView.mRecorder.getFilePath();
				recordView.totalsecond.setText("(" + msg.arg1 / 1000 + "'')");
				recordView.second.setText(msg.arg1 / 1000 + "''");
				break;
			default:
				break;
			}
		}
	}
	private Mp3Recorder mRecorder;
	public RecordView(HemaActivity context) {
		recordHandler = new RecordHandler(this);
		mContext = context;
		mRecorder = new Mp3Recorder(mContext,recordHandler);
		// The popup anchors to this activity view, so the activity layout must define rootView.
		rootView = context.findViewById(R.id.rootView);

		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Semi-transparent dark background. Being non-null, together with focusability, it also
		// lets back and outside touches dismiss the window.
		mWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.recordview, null);
		findView();
		setListener();
		mWindow.setContentView(mViewGroup);
	}

	private void recording(Message msg) {
		// Milliseconds are truncated to whole seconds. At 90 seconds or more the recorder is
		// stopped instead of updating the display.
		int s = msg.arg1 / 1000;
		if (s >= TOTALSECOND) {
			stopRecording();
		} else {
			mTextView.setText("正在录音");
			second.setText(s + "''");
			// The frame comes from tenths of a second modulo 8, halved, so each of the four frames
			// lasts 200 ms and the cycle repeats every 800 ms. For example, arg1 of 1350 gives 13
			// % 8 = 5, and 5 / 2 = 2, so frame 2 shows.
			int i = msg.arg1 / 100 % 8;
			switch (i / 2) {
			case 0:
				mImageView
						.setImageResource(R.drawable.img_recordview_recording_0);
				break;
			case 1:
				mImageView
						.setImageResource(R.drawable.img_recordview_recording_1);
				break;
			case 2:
				mImageView
						.setImageResource(R.drawable.img_recordview_recording_2);
				break;
			case 3:
				mImageView
						.setImageResource(R.drawable.img_recordview_recording_3);
				break;

			default:
				break;
			}
		}
	}

	private void findView() {
		second = (TextView) mViewGroup.findViewById(R.id.second);
		totalsecond = (TextView) mViewGroup.findViewById(R.id.totalsecond);
		mImageView = (ImageView) mViewGroup.findViewById(R.id.imageview);
		delete = (ImageButton) mViewGroup.findViewById(R.id.delete);
		mTextView = (TextView) mViewGroup.findViewById(R.id.textview);
		finishButton = (Button) mViewGroup.findViewById(R.id.finish);
	}

	private void setListener() {
		// Runs on every dismissal, whether by outside tap, back key, the finish button or
		// dimiss(). The reported path is null when nothing was recorded or after a reset.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				stopRecording();
				stopPlay(true);
				if(recordListener != null){
					String  duration = String.valueOf(getTime());
					recordListener.OnFinished(filepath,duration);
				}
				
			}
		});
		// A tap on the layout's own background closes the popup, just as the finish button does.
		mViewGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three-way tap. With no clip and the recorder idle it starts recording; an active
				// recording is stopped; otherwise playback toggles, and stopping keeps the player
				// for reuse.
				if (isNull(filepath) && !mRecorder.isRecording()) {
					startRecording();
				} else if (mRecorder.isRecording()) {
					stopRecording();
				} else {
					if(voicePlayer != null && voicePlayer.isPlaying()){
						stopPlay(false);
					}else{
						startPlay();
					}
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAudio();
			}
		});

		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
	}

	public void show() {
		mWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Releasing the player makes the next startPlay build one for the new path. Clearing the path
	 * makes the next image tap record again, and the idle texts and icon are restored.
	 */
	private void resetAudio() {
		stopPlay(true);
		filepath = null;
		second.setText("0''");
		delete.setVisibility(View.INVISIBLE);
		mTextView.setText("点击录音");
		mImageView
				.setImageResource(R.drawable.img_recordview_record);
		delete.setVisibility(View.INVISIBLE);
		totalsecond.setText("(" + TOTALSECOND + "'')");
	}

	public void dimiss() {
		// The reset runs before dismissing, so the dismiss listener reports a null path.
		resetAudio();
		mWindow.dismiss();
	}

	private void stopRecording() {
		if (mRecorder != null && mRecorder.isRecording()) {
			try {
				mRecorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void startRecording() {
		if (mRecorder != null && !mRecorder.isRecording()) {
			try {
				mRecorder.startRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The player is bound to the path at creation and reused across plays until stopPlay(true)
	 * releases it.
	 */
	private void startPlay(){
		if(voicePlayer == null){
			voicePlayer = new XtomVoicePlayer(mContext, filepath);
			voicePlayer.setXtomVoicePlayListener(new VoicePlayListener());
		}
		if(!voicePlayer.isPlaying())
			voicePlayer.start();
	}
	/**
	 * With isRelease false the player is kept for another play of the same clip. With true it is
	 * freed and the reference dropped.
	 */
	private void stopPlay(boolean isRelease){
		if(voicePlayer != null){
			voicePlayer.stop();
			if(isRelease){
				voicePlayer.release();
				voicePlayer = null;
			}
		}
	}
	private class VoicePlayListener implements XtomVoicePlayer.XtomVoicePlayListener {

		@Override
		public void loadStart(XtomVoicePlayer player, XtomFileDownLoader loader) {
		}

		@Override
		public void loading(XtomVoicePlayer player, XtomFileDownLoader loader) {
		}

		@Override
		public void loadSuccess(XtomVoicePlayer player,
				XtomFileDownLoader loader) {
		}

		@Override
		public void loadFailed(XtomVoicePlayer player, XtomFileDownLoader loader) {
		}

		/**
		 * Delete is hidden while playing, and onStop and onComplete bring it back together with
		 * the play icon.
		 */
		@Override
		public void onStart(XtomVoicePlayer player) {
			mTextView.setText("正在播放");
			mImageView.setImageResource(R.drawable.img_recordview_stop);
			delete.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPause(XtomVoicePlayer player) {
		}

		@Override
		public void onPlaying(XtomVoicePlayer player) {
			// The playback position in milliseconds is shown as truncated whole seconds.
			int current = player.getCurrentPosition();
			int s = current / 1000;
			second.setText(s + "''");
		}

		@Override
		public void onStop(XtomVoicePlayer player) {
			mTextView.setText("点击播放");
			mImageView.setImageResource(R.drawable.img_recordview_play);
			delete.setVisibility(View.VISIBLE);
		}

		@Override
		public void onComplete(XtomVoicePlayer player) {
			mTextView.setText("点击播放");
			mImageView.setImageResource(R.drawable.img_recordview_play);
			delete.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(XtomVoicePlayer player) {
		}
	}
	public String getFilepath() {
		return filepath;
	}

	/**
	 * The recorder's length is converted from milliseconds to whole seconds by truncation, or 0
	 * when there is no recorder.
	 */
	public int getTime() {
		int time = 0;
		if(mRecorder!=null)
			time = mRecorder.getTime()/1000;
		return time;
	}

	public RecordListener getRecordListener() {
		return recordListener;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	/**
	 * Receives the clip path, which may be null, and its duration in whole seconds as text, each
	 * time the popup is dismissed.
	 */
	public interface RecordListener{
		public void OnFinished(String filepath,String duration);
	}
}
