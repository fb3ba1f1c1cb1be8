/*
 * Steps MDianJingQuote to the previous stock in goodsIds, wrapping from the first one to the last,
 * then loads that id.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 上一只股按钮
 */
final class PrevQuoteListener implements View.OnClickListener {
    final MDianJingQuote owner;

    PrevQuoteListener(MDianJingQuote owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listIndex--;
        // With 4 ids, index 0 becomes -1 and wraps to size minus 1, which is 3.
        if (owner.listIndex < 0) {
            owner.listIndex = owner.goodsIds.size() - 1;
        }
        // The pager gets the new id before onPrepare and updateTitle run.
        owner.blockPager.loadPage(((Integer) owner.goodsIds.get(owner.listIndex)).intValue());
        owner.onPrepare();
        owner.updateTitle();
    }
}
