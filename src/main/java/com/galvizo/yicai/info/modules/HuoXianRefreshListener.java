/*
 * Load-more callback that calls refreshInfo rather than appendInfo on MHuoXian, passing the
 * owner's current type read at call time.
 */
package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.info.views.OnLoadMoreListener;

/**
 * 头部下拉刷新回调
 */
final class HuoXianRefreshListener implements OnLoadMoreListener {
    
    final MHuoXian owner;

    HuoXianRefreshListener(MHuoXian huoxian) {
        this.owner = huoxian;
    }

    @Override
    public final void onLoadMore() {
        owner.refreshInfo(owner.type);
    }
}
