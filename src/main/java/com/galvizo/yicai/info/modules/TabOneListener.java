/*
 * Click handler that switches the DianJingNewsAdapter to tab 1 through the static switchTab,
 * passing the adapter itself.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 切换到标签 1
 */
final class TabOneListener implements View.OnClickListener {
    final DianJingNewsAdapter owner;

    TabOneListener(DianJingNewsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DianJingNewsAdapter.switchTab(owner, 1);
    }
}
