package com.galvizo.yicai.info.modules;

import android.view.View;

final class NewsActionListener implements View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MNewsDetail owner;

    /**
     * 创建 NewsActionListener 实例
     */
    NewsActionListener(MNewsDetail newsPage) {
        owner = newsPage;
    }

    @Override
    public final void onClick(View v) {
        // Action click only calls showPrevNews.
        owner.showPrevNews();
    }
}
