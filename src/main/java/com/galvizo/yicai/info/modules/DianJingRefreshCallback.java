/*
 * Pull-to-refresh callback for the 点睛 list; each onLoadMore call asks the module to load the list
 * again through reloadList.
 */
package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.info.views.OnLoadMoreListener;

/**
 * 点睛 - 下拉刷新：重新请求列表
 */
final class DianJingRefreshCallback implements OnLoadMoreListener {
    final MDianJing owner;

    DianJingRefreshCallback(MDianJing owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadMore() {
        owner.reloadList();
    }
}
