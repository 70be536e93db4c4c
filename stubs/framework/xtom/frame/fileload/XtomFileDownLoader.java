// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.fileload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import xtom.frame.util.XtomLogger;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 在后台把一个网络文件下载到savePath（先写临时文件，完成后改名）。
 * 监听器的回调都在UI线程。
 */
public class XtomFileDownLoader {
	private static final String TAG = "XtomFileDownLoader";
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private String url;
	private String savePath;
	private XtomDownLoadListener listener;
	private volatile boolean cancelled;

	public XtomFileDownLoader(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public void setXtomDownLoadListener(XtomDownLoadListener listener) {
		this.listener = listener;
	}

	public void start() {
		post(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(download() ? 2 : 3);
			}
		}, TAG).start();
	}

	/**
	 * 停止下载，之后不再回调
	 */
	public void cancel() {
		cancelled = true;
	}

	private boolean download() {
		File target = new File(savePath);
		File tmp = new File(savePath + ".tmp");
		HttpURLConnection conn = null;
		try {
			target.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				XtomLogger.i(TAG, "HTTP " + conn.getResponseCode() + ": " + url);
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			long lastReport = 0;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled)
						return false;
					out.write(buffer, 0, n);
					long now = SystemClock.uptimeMillis();
					if (now - lastReport >= 200) {
						lastReport = now;
						post(1);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(target);
		} catch (IOException e) {
			XtomLogger.i(TAG, "download failed: " + url + " " + e);
			return false;
		} finally {
			tmp.delete();
			if (conn != null)
				conn.disconnect();
		}
	}

	/** 0 开始，1 下载中，2 成功，3 失败 */
	private void post(final int what) {
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled || listener == null)
					return;
				switch (what) {
				case 0:
					listener.onStart(XtomFileDownLoader.this);
					break;
				case 1:
					listener.onLoading(XtomFileDownLoader.this);
					break;
				case 2:
					listener.onSuccess(XtomFileDownLoader.this);
					break;
				default:
					listener.onFailed(XtomFileDownLoader.this);
					break;
				}
			}
		});
	}

	public interface XtomDownLoadListener {
		public void onStart(XtomFileDownLoader loader);

		public void onLoading(XtomFileDownLoader loader);

		public void onSuccess(XtomFileDownLoader loader);

		public void onFailed(XtomFileDownLoader loader);
	}
}
