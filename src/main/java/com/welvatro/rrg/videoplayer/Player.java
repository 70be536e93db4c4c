/*
 * Wraps one MediaPlayer that plays a local path or network address and forwards its events to a
 * single PlayerLitener. The MediaPlayer listeners maintain the prepared flag and the buffering
 * percentage. The control and query methods check prepared first, so start, seeking and positions
 * do nothing until onPrepared arrives. While playing, a runnable on the main-looper handler
 * reports onPlaying every half second; completion, pause, error and reset cancel it. Callers use
 * resetNoDecrypt, then start after onPrepared, and finally release.
 */
package com.welvatro.rrg.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * 视频播放：包一个 MediaPlayer，播放本地文件或网络地址（边下边播），状态变化回调 PlayerLitener（UI线程）。
 * 文件不加密，没有解密过程。
 */
public class Player {
	/**
	 * Period in milliseconds of the onPlaying progress ticks.
	 */
	private static final int PLAYING_INTERVAL = 500;
	private static final int STEP = 10000;// 快进、快退 10 秒

	private MediaPlayer mediaPlayer;
	private PlayerLitener litener;
	/**
	 * Bound to the main looper, so resetNoDecrypt can be called from any thread and the playing
	 * ticks run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private SurfaceHolder holder;
	/**
	 * Set only in onPrepared and cleared on reset, error and release. It gates start, pause,
	 * seeking and the position and duration getters, because MediaPlayer rejects those calls
	 * before it is prepared.
	 */
	private boolean prepared;
	/**
	 * Buffering percentage, 0 to 100: 100 at reset for an existing local file, 0 otherwise, then
	 * replaced by each buffering callback.
	 */
	private int loadPercent;
	private Runnable playingRunnable = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself only while still prepared and playing, so the loop ends on its
			// own one tick after playback stops by any route.
			if (prepared && mediaPlayer.isPlaying()) {
				if (litener != null)
					litener.onPlaying(Player.this);
				handler.postDelayed(this, PLAYING_INTERVAL);
			}
		}
	};

	/**
	 * The MediaPlayer is created once here and reused across every reset until release.
	 */
	public Player(Context context) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (litener != null)
					litener.onPrepared(Player.this);
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				loadPercent = percent;
				if (litener != null)
					litener.onLoading(Player.this);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Ends the progress loop. prepared stays true, so start is still accepted after
				// completion.
				handler.removeCallbacks(playingRunnable);
				if (litener != null)
					litener.onCompletion(Player.this);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				handler.removeCallbacks(playingRunnable);
				if (litener != null)
					litener.onError(Player.this);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
	}

	public void setPlayerLitener(PlayerLitener litener) {
		this.litener = litener;
	}

	/**
	 * 换成播放 path（本地路径或网络地址），准备好后回调 onPrepared。可在后台线程调用。
	 */
	public void resetNoDecrypt(final String path) {
		// Posting to the main handler orders the switch after events already queued. The switch
		// happens later, not before this method returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				prepared = false;
				handler.removeCallbacks(playingRunnable);
				// 本地文件已全部在手，网络文件从 0 开始缓冲
				loadPercent = new File(path).exists() ? 100 : 0;
				if (litener != null)
					litener.onReset(Player.this);
				try {
					// reset returns the player to idle, so setDataSource is valid even after an
					// earlier source or an error.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					// Reattaches the last surface given to setDisplay before preparing the new
					// source.
					if (holder != null)
						mediaPlayer.setDisplay(holder);
					if (litener != null)
						litener.onLoading(Player.this);
					// Returns at once. onPrepared later sets prepared, so start and seek calls
					// made in between are ignored.
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					if (litener != null)
						litener.onError(Player.this);
				}
			}
		});
	}

	/**
	 * Remembers the holder so each later reset can attach it again.
	 */
	public void setDisplay(SurfaceHolder holder) {
		this.holder = holder;
		mediaPlayer.setDisplay(holder);
	}

	public void start() {
		// Ignored before preparation and while already playing, so onStart fires once per real
		// start.
		if (!prepared || mediaPlayer.isPlaying())
			return;
		mediaPlayer.start();
		if (litener != null)
			litener.onStart(this);
		// Removing the runnable first keeps a single progress loop even when start is called
		// repeatedly.
		handler.removeCallbacks(playingRunnable);
		handler.postDelayed(playingRunnable, PLAYING_INTERVAL);
	}

	public void pause() {
		if (!prepared || !mediaPlayer.isPlaying())
			return;
		mediaPlayer.pause();
		handler.removeCallbacks(playingRunnable);
		if (litener != null)
			litener.onPause(this);
	}

	/** 跳到 percent（0～100）处 */
	public void seekTo(int percent) {
		// getDuration returns a long, so the product cannot overflow int before dividing. Example:
		// 200000 ms at 30 seeks to 60000 ms.
		if (prepared)
			mediaPlayer.seekTo((int) (getDuration() * percent / 100));
	}

	/** 快进 */
	public void kuaijin() {
		// Clamped at the duration. Example: at 95000 of 100000 ms it seeks to 100000, not 105000.
		if (prepared)
			mediaPlayer.seekTo((int) Math.min(getDuration(), getCurrentPosition() + STEP));
	}

	/** 快退 */
	public void kuaitui() {
		// Clamped at 0. Example: at 4000 ms it seeks to 0.
		if (prepared)
			mediaPlayer.seekTo((int) Math.max(0, getCurrentPosition() - STEP));
	}

	/**
	 * The MediaPlayer is released, not recreated, so this object must not be reset or started
	 * afterwards.
	 */
	public void release() {
		prepared = false;
		handler.removeCallbacks(playingRunnable);
		mediaPlayer.release();
	}

	/** 解密进度：文件不加密，总是 100 */
	public int getDecryptPercent() {
		return 100;
	}

	/** 缓冲进度 0～100 */
	public int getLoadPercent() {
		return loadPercent;
	}

	/** 当前位置（毫秒） */
	public long getCurrentPosition() {
		// Returns 0 before preparation instead of asking the MediaPlayer.
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	/** 总时长（毫秒） */
	public long getDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * onReset and the onPlaying ticks come from the main-looper handler. onStart and onPause run
	 * on whatever thread called start or pause.
	 */
	public interface PlayerLitener {
		public void onReset(Player player);

		public void onDecrypting(Player player);

		public void onLoading(Player player);

		public void onPrepared(Player player);

		public void onStart(Player player);

		public void onPause(Player player);

		public void onPlaying(Player player);

		public void onCompletion(Player player);

		public void onError(Player player);
	}
}
