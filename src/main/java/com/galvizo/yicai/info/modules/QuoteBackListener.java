package com.galvizo.yicai.info.modules;

import android.content.res.Configuration;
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
        // In landscape, exitFullScreen runs first and finish waits 100 ms. Any other result finishes
        // at once.
        if (owner.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            owner.exitFullScreen();
            new Handler().postDelayed(new FinishDelayRunnable(this), 100L);
            return;
        }
        owner.finish();
    }
}
