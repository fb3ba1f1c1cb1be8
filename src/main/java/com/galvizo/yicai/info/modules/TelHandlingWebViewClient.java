package com.galvizo.yicai.info.modules;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvizo.yicai.AppConfig;

/**
 * MBook's WebView client: a "tel:" link dials through AppConfig.dialPhone; every other page of
 * the purchase stays in the WebView.
 */
final class TelHandlingWebViewClient extends WebViewClient {
	final MBook book;

	TelHandlingWebViewClient(MBook mBook) {
		book = mBook;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.toLowerCase().contains("tel:")) {
			view.stopLoading();
			AppConfig.dialPhone(url, book);
			return true;
		}
		return false;
	}
}
