/*
 * Keeps the MRecommend WebView from navigating by itself. For tel links it stops loading and calls
 * AppConfig.dialPhone; every other link goes to ACTION_VIEW. onPageStarted does nothing.
 */
package com.galvizo.yicai.info.modules;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvizo.yicai.AppConfig;

final class RecommendWebViewClient extends WebViewClient {
    
    final MRecommend owner;
    
    RecommendWebViewClient(MRecommend mRecommend) {
        this.owner = mRecommend;
    }
    
    @Override
    public final void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {}

    @Override
    public final boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
        // The URL is lowercased and searched anywhere, so "TEL:123" and an http link with "tel:"
        // in its query both take this branch.
        if (arg1.toLowerCase().contains("tel:")) {
            arg0.stopLoading();
            AppConfig.dialPhone(arg1, owner);
        } else {
            // Every other link opens through ACTION_VIEW outside this WebView, if an app handles it.
            Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(arg1));
            try {
                owner.startActivity(localIntent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; ignore it.
            }
        }
        // Returning true for both branches means the WebView itself never loads a tapped link.
        return true;
    }
}
