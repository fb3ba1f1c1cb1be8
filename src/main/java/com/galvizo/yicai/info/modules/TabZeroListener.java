/*
 * Click handler that switches the DianJingNewsAdapter to tab 0 through the static switchTab,
 * passing the adapter itself.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 切换到标签 0
 */
final class TabZeroListener implements View.OnClickListener {
    final DianJingNewsAdapter owner;

    TabZeroListener(DianJingNewsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DianJingNewsAdapter.switchTab(owner, 0);
    }
}
