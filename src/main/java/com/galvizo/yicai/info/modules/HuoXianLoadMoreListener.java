/*
 * Retry callback that asks MHuoXian to append more items of its current type, read from owner.type
 * at click time.
 */
package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.info.views.OnRetryListener;

/**
 * 增加更多项目
 */
final class HuoXianLoadMoreListener implements OnRetryListener {
    
    final MHuoXian owner;

    HuoXianLoadMoreListener(MHuoXian huoxian) {
        this.owner = huoxian;
    }
    
    @Override
    public final void onRetry() {
        owner.appendInfo(owner.type);
    }
}
