/*
 * Pulls the numeric status out of the raw payment result string and maps it to a message for the
 * user.
 */
package com.welvatro.rrg.alipay;

/**
 * 支付宝支付的结果，解析 AliPay.pay 返回的 resultStatus={..};memo={..};result={..}
 */
public class Result {
	private int resultStatus;// 9000为支付成功，6001为用户取消

	public Result(String raw) {
		String key = "resultStatus={";
		int start = raw == null ? -1 : raw.indexOf(key);
		int end = start < 0 ? -1 : raw.indexOf("}", start);
		try {
			// For "resultStatus={9000};memo={}" the digits lie between index 14 and the "}" at 18,
			// giving 9000; null input, a missing key or a non-number leaves 0, which getResult
			// shows as failure.
			resultStatus = end < 0 ? 0 : Integer.parseInt(raw.substring(start + key.length(), end).trim());
		} catch (NumberFormatException e) {
			resultStatus = 0;
		}
	}

	/**
	 * 给用户看的结果
	 */
	public String getResult() {
		switch (resultStatus) {
		case 9000:
			return "支付成功";
		case 8000:
			return "支付结果确认中";
		case 6001:
			return "您取消了支付";
		default:
			return "支付失败";
		}
	}

	public int getResultStatus() {
		return resultStatus;
	}
}
