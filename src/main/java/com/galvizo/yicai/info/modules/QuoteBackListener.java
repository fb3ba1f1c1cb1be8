package com.galvizo.yicai.info.modules;

import android.os.Handler;
import android.view.View;

/**
 * 返回按钮
 */
final class QuoteBackListener implements View.OnClickListener {
    final MDianJingQuote owner;

    QuoteBackListener(MDianJingQuote owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // On result 2, exitFullScreen runs first and finish waits 100 ms. Any other result finishes
        // at once.
        if (owner.getScreenOrientation() == 2) {
            owner.exitFullScreen();
            new Handler().postDelayed(new FinishDelayRunnable(this), 100L);
            return;
        }
        owner.finish();
    }
}
