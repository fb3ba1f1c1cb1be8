/*
 * Retry callback that asks MDuJia to append more items with argument 1, then logs the allNews size
 * read right after appendInfo returns.
 */
package com.galvizo.yicai.info.modules;

import com.galvizo.service.Push;
import com.galvizo.yicai.info.views.OnRetryListener;

/**
 * 独家 - 增加新项目
 */
final class NewsLoadMoreListener implements OnRetryListener {
    final MDuJia owner;
    
    NewsLoadMoreListener(MDuJia owner) {
        this.owner = owner;
    }

    @Override
    public final void onRetry() {
        owner.appendInfo(1);
        Push.writeLog(1, "wlw----onAddMore---------infoNews-"+owner.allNews.size());
    }
}
