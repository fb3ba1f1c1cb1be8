package com.galvizo.yicai.info.modules;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web浏览器客户端，处理授权回调地址
 * 
 */
final class AuthWebViewClient extends WebViewClient {
	/** URL地址 */
	private String baseUrl = "";
	/** 基本网络视图模块 */
	final TAuthWebViewActivity activity;

	/**
	 * 构造方法 初始化模块
	 * 
	 * @param home
	 *            - Web浏览模块
	 */
	private AuthWebViewClient(TAuthWebViewActivity home) {
		activity = home;
	}

	/**
	 * 供Web浏览模块调用的构造方法
	 * 
	 * @param home
	 *            - Web浏览模块
	 * @param unused
	 */
	AuthWebViewClient(TAuthWebViewActivity home, byte unused) {
		// The byte is ignored; this constructor is the one other classes call.
		this(home);
	}

	/**
	 * 加载完毕发送完成消息
	 * 
	 * @param view
	 *            - 发送地址视图
	 * @param url
	 *            - 发送地址
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
	 *      java.lang.String)
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Message 0 tells progressHandler to hide the progress dialog.
		activity.progressHandler.sendEmptyMessage(0);
	}

	/**
	 * 开始加载发送开始消息
	 * 
	 * @param view
	 *            - 发送地址视图
	 * @param url
	 *            - 发送地址
	 * @param favicon
	 *            - 收藏夹位图
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
	 *      java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Message 1 shows the progress dialog for every page start.
		activity.progressHandler.sendEmptyMessage(1);
	}

	/**
	 * 错误发生
	 * 
	 * @param view
	 *            - 视图
	 * @param errorCode
	 *            - 错误码
	 * @param description
	 *            - 错误描述
	 * @param failingUrl
	 *            - 失败URL
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView,
	 *      int, java.lang.String, java.lang.String)
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Progress is hidden before the default error handling runs.
		activity.progressHandler.sendEmptyMessage(0);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * 出现SSL错误取消加载
	 * 
	 * @param view
	 *            - 错误视图
	 * @param handler
	 *            - 错误处理
	 * @param error
	 *            - SSL error object.
	 * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView,
	 *      android.webkit.SslErrorHandler, android.net.http.SslError)
	 */
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Any SSL error cancels the load; there is no path that proceeds.
		handler.cancel();
	}

	/**
	 * 拦截授权回调地址
	 * 
	 * @param view
	 * @param url
	 * @return 是否已处理
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
	 *      java.lang.String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // The trailing '?' means a callback URL with no query string is not caught.
        String protocol = activity.callbackUrl + "?";
        if (url.startsWith(protocol)) {
            // Parsed before the call below, which reads activity.accessToken.
            activity.parseCallbackUrl(url);
            com.tencent.tauth.e.a(activity.accessToken, new AuthCallbackListener(this));
            // Returning true keeps the WebView from loading the callback URL.
            result = true;
        }
        return result;
	}
}
