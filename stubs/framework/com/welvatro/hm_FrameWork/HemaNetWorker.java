// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomLogger;

/**
 * 执行网络请求：后台线程POST（有文件时multipart），JSON解析，回调在主线程。
 * 每个任务的回调顺序：onPreExecute -> 成功/服务器失败/获取数据失败之一 -> onPostExecute
 */
public class HemaNetWorker {
	/** 获取数据失败：网络错误 */
	private static final int FAILED_HTTP = 1;
	/** 获取数据失败：解析错误 */
	private static final int FAILED_PARSE = 2;

	private static final String TAG = "HemaNetWorker";
	private static final String CHARSET = "UTF-8";
	/** 一个工作者的任务按提交顺序逐个执行 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, TAG);
					thread.setDaemon(true);
					return thread;
				}
			});

	{
		executor.allowCoreThreadTimeOut(true);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnTaskExecuteListener listener;

	public HemaNetWorker(Context context) {
	}

	public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
		this.listener = listener;
	}

	/**
	 * 在后台线程执行任务，结果回调到主线程
	 */
	public void executeTask(final HemaNetTask task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPreExecute(HemaNetWorker.this, task);
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doTask(task);
			}
		});
	}

	private void doTask(final HemaNetTask task) {
		String body;
		try {
			body = request(task);
		} catch (Exception e) {
			XtomLogger.w(TAG, "request failed: " + e);
			postFailed(task, FAILED_HTTP);
			return;
		}
		final HemaBaseResult result;
		try {
			result = (HemaBaseResult) task.parse(new JSONObject(body));
		} catch (Exception e) {
			XtomLogger.w(TAG, "parse failed: " + e);
			postFailed(task, FAILED_PARSE);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (result.isSuccess()) {
					listener.onServerSuccess(HemaNetWorker.this, task, result);
				} else {
					// 102：令牌失效，先交给onAutoLoginFailed，返回true则不再回调失败
					boolean handled = result.getError_code() == 102
							&& listener.onAutoLoginFailed(HemaNetWorker.this,
									task, 0, result);
					if (!handled)
						listener.onServerFailed(HemaNetWorker.this, task, result);
				}
				listener.onPostExecute(HemaNetWorker.this, task);
			}
		});
	}

	private void postFailed(final HemaNetTask task, final int failedType) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				listener.onExecuteFailed(HemaNetWorker.this, task, failedType);
				listener.onPostExecute(HemaNetWorker.this, task);
			}
		});
	}

	/**
	 * POST请求，返回应答正文
	 */
	private String request(HemaNetTask task) throws IOException {
		String path = task.getHttpInformation().getUrlPath();
		HashMap<String, String> params = task.getParams();
		HashMap<String, String> files = task.getFiles();
		XtomLogger.i(TAG, path + " params=" + params + " files=" + files);

		HttpURLConnection connection = (HttpURLConnection) new URL(path)
				.openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			if (files == null || files.isEmpty()) {
				byte[] form = formBody(params);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = connection.getOutputStream();
				out.write(form);
				out.close();
			} else {
				String boundary = "----HemaNetWorker"
						+ System.currentTimeMillis();
				connection.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);
				OutputStream out = connection.getOutputStream();
				writeMultipart(out, boundary, params, files);
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " from " + path);
			InputStream in = connection.getInputStream();
			String body = new String(readAll(in), CHARSET);
			in.close();
			XtomLogger.i(TAG, path + " answer=" + body);
			return body;
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] formBody(HashMap<String, String> params)
			throws IOException {
		StringBuilder builder = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0)
					builder.append('&');
				builder.append(URLEncoder.encode(entry.getKey(), CHARSET));
				builder.append('=');
				builder.append(URLEncoder.encode(value(entry.getValue()),
						CHARSET));
			}
		}
		return builder.toString().getBytes(CHARSET);
	}

	private static void writeMultipart(OutputStream out, String boundary,
			HashMap<String, String> params, HashMap<String, String> files)
			throws IOException {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n"
						+ value(entry.getValue()) + "\r\n").getBytes(CHARSET));
			}
		}
		byte[] buffer = new byte[8192];
		for (Map.Entry<String, String> entry : files.entrySet()) {
			File file = new File(entry.getValue());
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"; filename=\"" + file.getName()
					+ "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n")
					.getBytes(CHARSET));
			FileInputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
	}

	private static String value(String value) {
		return value == null ? "" : value;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/**
	 * 任务执行监听，所有方法在主线程回调
	 */
	public interface OnTaskExecuteListener {
		void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult);

		void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult);

		/** failedType：1 网络错误，2 解析错误 */
		void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType);

		boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult);
	}
}
