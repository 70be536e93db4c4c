// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.exception;

/**
 * 数据解析异常（包装JSONException等）
 */
public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}
}
