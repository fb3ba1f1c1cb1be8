/*
 * Raises the news text size by one step while the shared AppConfig.newsTextSize is below the
 * owner's maxFontLevel, storing the level that changeTextSize returns.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

import com.galvizo.yicai.AppConfig;

/**
 * 增大文字大小
 */
final class NextPageListener implements android.view.View.OnClickListener {

    final MNewsDetail owner;

    NextPageListener(MNewsDetail mNewsDetail) {
        owner = mNewsDetail;
    }

    @Override
    public final void onClick(View v) {
        int des = 1;

        // At maxFontLevel the size is left alone, but the font buttons still refresh.
        if (AppConfig.newsTextSize < owner.maxFontLevel) {
            AppConfig.newsTextSize = MNewsDetail.changeTextSize(owner.newsWebView, des);
        }
        owner.updateFontButtons();
    }
}
