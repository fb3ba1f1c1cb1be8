package com.galvizo.yicai.info.modules;

import android.view.View;

final class NewsCloseListener implements View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MNewsDetail owner;

    /**
     * 创建 NewsCloseListener 实例
     * 
     * @param newsPage 新闻页面对象
     */
    NewsCloseListener(MNewsDetail newsPage) {
        owner = newsPage;
    }

    @Override
    public final void onClick(View v) {
        // Close click only calls showNextNews.
        owner.showNextNews();
    }
}
