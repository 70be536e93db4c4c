// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.media;

import java.io.File;

import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomLogger;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放一个语音文件（本地路径或网络地址）。网络文件先下载到缓存目录下voice/，
 * 下载时回调load*，下载完成后需再调用start()播放。回调都在UI线程。
 */
public class XtomVoicePlayer {
	private static final String TAG = "XtomVoicePlayer";
	private static final int PLAYING_INTERVAL = 200;
	private static XtomVoicePlayer instance;

	private Context context;
	private String path;
	private XtomVoicePlayListener listener;
	private MediaPlayer mediaPlayer;
	private XtomFileDownLoader downLoader;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable playingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				if (listener != null)
					listener.onPlaying(XtomVoicePlayer.this);
				handler.postDelayed(this, PLAYING_INTERVAL);
			}
		}
	};

	public XtomVoicePlayer(Context context, String path) {
		this.context = context.getApplicationContext();
		this.path = path;
	}

	/**
	 * 用于清除语音缓存的实例（没有播放路径）
	 */
	public static synchronized XtomVoicePlayer getInstance(Context context) {
		if (instance == null)
			instance = new XtomVoicePlayer(context, null);
		return instance;
	}

	public void setXtomVoicePlayListener(XtomVoicePlayListener listener) {
		this.listener = listener;
	}

	public String getPath() {
		return path;
	}

	public void start() {
		if (path == null || mediaPlayer != null || downLoader != null)
			return;
		String file = path;
		if (isRemote()) {
			File cached = getCacheFile();
			if (!cached.exists()) {
				download(cached);
				return;
			}
			file = cached.getPath();
		}
		MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				releasePlayer();
				if (listener != null)
					listener.onComplete(XtomVoicePlayer.this);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				releasePlayer();
				if (listener != null)
					listener.onError(XtomVoicePlayer.this);
				return true;
			}
		});
		try {
			player.setDataSource(file);
			player.prepare();
			player.start();
		} catch (Exception e) {
			XtomLogger.i(TAG, "play failed: " + file + " " + e);
			player.release();
			if (listener != null)
				listener.onError(this);
			return;
		}
		mediaPlayer = player;
		if (listener != null)
			listener.onStart(this);
		handler.postDelayed(playingRunnable, PLAYING_INTERVAL);
	}

	public void stop() {
		if (mediaPlayer == null)
			return;
		releasePlayer();
		if (listener != null)
			listener.onStop(this);
	}

	/**
	 * 停止播放和下载，释放播放器
	 */
	public void release() {
		if (downLoader != null) {
			downLoader.cancel();
			downLoader = null;
		}
		stop();
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * 当前播放位置（毫秒）
	 */
	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	/**
	 * 删除下载的语音文件
	 */
	public void deleteCache() {
		File[] files = new File(getCacheDir()).listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	private void releasePlayer() {
		handler.removeCallbacks(playingRunnable);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void download(File cached) {
		downLoader = new XtomFileDownLoader(path, cached.getPath());
		downLoader.setXtomDownLoadListener(new XtomFileDownLoader.XtomDownLoadListener() {
			@Override
			public void onStart(XtomFileDownLoader loader) {
				if (listener != null)
					listener.loadStart(XtomVoicePlayer.this, loader);
			}

			@Override
			public void onLoading(XtomFileDownLoader loader) {
				if (listener != null)
					listener.loading(XtomVoicePlayer.this, loader);
			}

			@Override
			public void onSuccess(XtomFileDownLoader loader) {
				downLoader = null;
				if (listener != null)
					listener.loadSuccess(XtomVoicePlayer.this, loader);
			}

			@Override
			public void onFailed(XtomFileDownLoader loader) {
				downLoader = null;
				if (listener != null)
					listener.loadFailed(XtomVoicePlayer.this, loader);
			}
		});
		downLoader.start();
	}

	private boolean isRemote() {
		String lower = path.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	private String getCacheDir() {
		return XtomFileUtil.getCacheDir(context) + "voice/";
	}

	private File getCacheFile() {
		new File(getCacheDir()).mkdirs();
		String name = Integer.toHexString(path.hashCode());
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf('/') && path.length() - dot <= 5)
			name = name + path.substring(dot);
		return new File(getCacheDir() + name);
	}

	public interface XtomVoicePlayListener {
		public void loadStart(XtomVoicePlayer player, XtomFileDownLoader loader);

		public void loading(XtomVoicePlayer player, XtomFileDownLoader loader);

		public void loadSuccess(XtomVoicePlayer player, XtomFileDownLoader loader);

		public void loadFailed(XtomVoicePlayer player, XtomFileDownLoader loader);

		public void onStart(XtomVoicePlayer player);

		public void onPause(XtomVoicePlayer player);

		public void onPlaying(XtomVoicePlayer player);

		public void onStop(XtomVoicePlayer player);

		public void onComplete(XtomVoicePlayer player);

		public void onError(XtomVoicePlayer player);
	}
}
