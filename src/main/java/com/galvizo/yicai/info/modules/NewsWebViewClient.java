/*
 * Tracks navigation in MNewsDetail's WebView against the info host URL from resources. A URL
 * without that host text sets the owner's pageLoaded flag, and one containing it clears the
 * WebView's back history. Every tapped link is loaded in the same WebView.
 */
package com.galvizo.yicai.info.modules;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvizo.clock.R;

public final class NewsWebViewClient extends WebViewClient {

    final MNewsDetail owner;

    String hostUrl;

    protected NewsWebViewClient(MNewsDetail newsdetail) {
        owner = newsdetail;
        hostUrl = owner.getResources().getString(R.string.yicai_infoHost_getUrl);
    }

    @Override
    public final void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
        // contains is a substring test, so the host text anywhere in the URL, even in a query,
        // counts as a match.
        if (!arg1.contains(hostUrl)) {
            owner.pageLoaded = true;
        } else {
            owner.newsWebView.clearHistory();
        }
        super.onPageStarted(arg0, arg1, arg2);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.contains(hostUrl)) {
            owner.pageLoaded = true;
        } else {
            owner.newsWebView.clearHistory();
        }
        // Loading here and returning true keeps the link inside this WebView.
        owner.newsWebView.loadUrl(url);
        return true;
    }
}
