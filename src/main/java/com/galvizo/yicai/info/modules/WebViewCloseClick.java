/*
 * Click handler that closes the MWebView screen by finishing that activity.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 关闭网页点击事件
 * 
 */
final class WebViewCloseClick implements View.OnClickListener {
	/** 网页模块 */
	final MWebView webView;

	/**
	 * 构造方法
	 * 
	 * @param mWebView
	 *            - 模块
	 */
	WebViewCloseClick(MWebView mWebView) {
		webView = mWebView;
	}

	public final void onClick(View v) {
		webView.finish();
	}
}
