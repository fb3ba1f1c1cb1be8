/*
 * Dismiss listener attached for a pager block. Its onDismiss callback performs no action when the
 * dialog closes.
 */
package com.galvizo.yicai.info.views;

import android.content.DialogInterface;

final class PagerDismissListener3 implements DialogInterface.OnDismissListener {
    final CBlockPager pager;

    PagerDismissListener3(CBlockPager pager2) {
        super();
        pager = pager2;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
