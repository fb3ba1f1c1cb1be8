/*
 * Runnable that finishes the activity held by its QuoteBackListener's owner; it is posted with a
 * delay after leaving full screen.
 */
package com.galvizo.yicai.info.modules;

/**
 * 延时关闭
 */
final class FinishDelayRunnable implements Runnable {
    final QuoteBackListener owner;

    FinishDelayRunnable(QuoteBackListener l) {
        owner = l;
    }

    @Override
    public final void run() {
        owner.owner.finish();
    }
}
