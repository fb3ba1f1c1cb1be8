/*
 * Load-more callback that calls MDuJia.refreshInfo with argument 1 rather than appending, the same
 * argument NewsLoadMoreListener uses.
 */
package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.info.views.OnLoadMoreListener;

/**
 * 独家 - 刷新
 */
final class NewsRefreshListener implements OnLoadMoreListener {
    final MDuJia owner;
    
    NewsRefreshListener(MDuJia owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onLoadMore() {
        owner.refreshInfo(1);
    }
}
