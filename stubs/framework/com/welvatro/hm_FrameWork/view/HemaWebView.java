// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示网页的WebView，页面内的链接在本View里打开
 */
public class HemaWebView extends WebView {

	public HemaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWebViewClient(new WebViewClient());
	}
}
