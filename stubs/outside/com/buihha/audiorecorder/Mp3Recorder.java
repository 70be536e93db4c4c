/*
 * Stand-in for the MP3 recorder (a microphone device, which can't be had): a silent recorder.
 * startRecording makes an empty .mp3 file under the cache dir and, while recording, sends the
 * handler what=0 every 100 ms with arg1 = elapsed ms; stopRecording sends what=1 with arg1 =
 * the take's length in ms. No audio is captured.
 */
package com.buihha.audiorecorder;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class Mp3Recorder {
	private static final int MSG_PROGRESS = 0;
	private static final int MSG_FINISHED = 1;
	private static final long TICK_MS = 100;

	private final Context context;
	private final Handler handler;
	private boolean recording;
	private long startTime;
	private int time;
	private String filePath;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (recording) {
				handler.obtainMessage(MSG_PROGRESS, getTime(), 0).sendToTarget();
				handler.postDelayed(this, TICK_MS);
			}
		}
	};

	public Mp3Recorder(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void startRecording() throws IOException {
		File dir = new File(context.getCacheDir(), "record");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".mp3");
		file.createNewFile();
		filePath = file.getAbsolutePath();
		time = 0;
		startTime = SystemClock.elapsedRealtime();
		recording = true;
		handler.postDelayed(tick, TICK_MS);
	}

	public void stopRecording() throws IOException {
		if (!recording) {
			return;
		}
		time = (int) (SystemClock.elapsedRealtime() - startTime);
		recording = false;
		handler.removeCallbacks(tick);
		handler.obtainMessage(MSG_FINISHED, time, 0).sendToTarget();
	}

	public boolean isRecording() {
		return recording;
	}

	/** The file of the current or last take, null before the first. */
	public String getFilePath() {
		return filePath;
	}

	/** Length in ms of the current take so far, or of the last take. */
	public int getTime() {
		if (recording) {
			return (int) (SystemClock.elapsedRealtime() - startTime);
		}
		return time;
	}
}
