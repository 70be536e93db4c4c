// The project's replacement server (a stand-in for the app's backend): one parsed request.
package com.welvatro.rrg.server;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求：接口名（URL 最后一段）、文本参数（查询串、表单或 multipart 文本段，UTF-8）和上传的文件。
 */
public class Request {
	/** 上传的一个文件 */
	public static class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	public final String name;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, Upload> files = new HashMap<>();

	Request(String name) {
		this.name = name;
	}

	/** 参数值，没有时为 "" */
	public String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** 上传的文件，没有时为 null */
	public Upload file(String key) {
		return files.get(key);
	}
}
