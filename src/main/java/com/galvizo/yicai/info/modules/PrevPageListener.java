/*
 * Lowers the news text size by one step while AppConfig.newsTextSize is above the owner's
 * minFontLevel, then refreshes the font buttons whether or not the size changed.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

import com.galvizo.yicai.AppConfig;

/**
 * 减小文字大小
 */
final class PrevPageListener implements View.OnClickListener {

    final MNewsDetail owner;

    PrevPageListener(MNewsDetail mNewsDetail) {
        owner = mNewsDetail;
    }

    @Override
    public final void onClick(View view) {
        int des;
        // isMax is true when a smaller size is still allowed, that is, when the current size is
        // above the minimum.
        boolean isMax = AppConfig.newsTextSize > owner.minFontLevel;
        des = -1;
        if (isMax) {
            AppConfig.newsTextSize = MNewsDetail.changeTextSize(owner.newsWebView, des);
        }
        owner.updateFontButtons();
    }
}
