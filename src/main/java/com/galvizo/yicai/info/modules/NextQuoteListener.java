/*
 * Steps MDianJingQuote to the next stock in goodsIds, wrapping from the last one to the first,
 * then loads that id.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 下一只股按钮
 */
final class NextQuoteListener implements View.OnClickListener {
    final MDianJingQuote owner;

    NextQuoteListener(MDianJingQuote owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listIndex++;
        // With 4 ids, index 3 becomes 4, which is past size minus 1 (3), so it wraps to 0.
        if (owner.listIndex > owner.goodsIds.size() - 1) {
            owner.listIndex = 0;
        }
        // The pager gets the new id before onPrepare and updateTitle run.
        owner.blockPager.loadPage(((Integer) owner.goodsIds.get(owner.listIndex)).intValue());
        owner.onPrepare();
        owner.updateTitle();
    }
}
