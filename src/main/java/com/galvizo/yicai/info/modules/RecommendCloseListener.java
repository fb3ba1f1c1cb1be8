/*
 * Close button handler on the recommend page; it finishes MRecommend and does nothing else.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class RecommendCloseListener implements android.view.View.OnClickListener {

    final MRecommend owner;
    
    RecommendCloseListener(MRecommend mRecommend) {
        this.owner = mRecommend;
    }

    @Override
    public final void onClick(View view) {
        owner.finish();
    }
}
