/*
 * Click handler that switches the DianJingNewsAdapter to tab 2 through the static switchTab,
 * passing the adapter itself.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 切换到标签 2
 */
final class TabTwoListener implements View.OnClickListener {
    final DianJingNewsAdapter owner;

    TabTwoListener(DianJingNewsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DianJingNewsAdapter.switchTab(owner, 2);
    }
}
