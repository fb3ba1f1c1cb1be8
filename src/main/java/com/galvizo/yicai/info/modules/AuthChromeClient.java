package com.galvizo.yicai.info.modules;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Web浏览器客户端
 * 
 */
final class AuthChromeClient extends WebChromeClient {
	/** Web浏览模块 */
	final TAuthWebViewActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param home
	 */
	private AuthChromeClient(TAuthWebViewActivity home) {
		activity = home;
	}

	/**
	 * 供Web浏览模块调用的构造方法
	 * 
	 * @param home
	 * @param unused
	 */
	AuthChromeClient(TAuthWebViewActivity home, byte unused) {
		// The byte is ignored; it only sets this constructor apart from the private one.
		this(home);
	}

	/**
	 * @param view
	 * @param title
	 * @see android.webkit.WebChromeClient#onReceivedTitle(android.webkit.WebView,
	 *      java.lang.String)
	 */
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Static call: the received title is not passed on.
		TAuthWebViewActivity.onPageTitleReceived();
	}
}
