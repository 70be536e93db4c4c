package com.welvatro.rrg;

/**
 * 配置信息类__公共
 */
public class BaseConfig {
	/**
	 * 服务器根地址
	 */
    public static final String SYS_ROOT = "http://203.0.113.10/";
	/**
	 * 是否允许打印调试信息(include):调试阶段TRUE,发行阶段FALSE
	 */
	public static final boolean DEBUG = true;

	/**
	 * 允许加载的图片的最大宽度
	 */
	public static final int IMAGE_WIDTH = 640;
	/**
	 * 允许加载的图片的品质：1~100
	 */
	public static final int IMAGE_QUALITY = 100;

	/**
	 * Latitude and longitude are held as strings, not numbers.
	 */
	public static final String LAT = "36.4";
	public static final String LNG = "117";
	/**
	 * 银联支付模式
	 */
	public final static String UNIONPAY_TESTMODE = "00";
	public final static String APPID_WEIXIN = "YOUR_WEIXIN_APPID";
}
