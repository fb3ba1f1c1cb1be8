package com.galvizo.yicai.info.modules;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client for the MBook WebView: shows the page's loading progress in the progress bar.
 */
final class AlertWebChromeClient extends WebChromeClient {
	final MBook book;

	AlertWebChromeClient(MBook mBook) {
		book = mBook;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (book.progressBar != null) {
			book.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			book.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
