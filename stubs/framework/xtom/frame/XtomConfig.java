// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame;

/**
 * 全局开关
 */
public class XtomConfig {
	/** 是否输出日志（log_i、XtomLogger） */
	public static boolean LOG = false;
	/** 为true时，非Wi-Fi网络下不从网络加载图片 */
	public static boolean IMAGELOAD_ONLYWIFI = false;
}
