// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

/**
 * 接口信息（由项目的枚举实现）
 */
public interface HemaHttpInfomation {

	int getId();

	/** 完整的请求地址 */
	String getUrlPath();

	String getDescription();

	boolean isRootPath();
}
