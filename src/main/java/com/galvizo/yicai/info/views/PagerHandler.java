/*
 * Handler on the creating thread's looper. A message with what 0 makes the pager block
 * updatePriceInfo, and every other code is ignored.
 */
package com.galvizo.yicai.info.views;

import android.os.Handler;
import android.os.Message;

final class PagerHandler extends Handler {
    final CBlockPager pager;
    
    PagerHandler(CBlockPager p) {
        super();
        pager = p;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0: 
            pager.updatePriceInfo();
            break;
        }
    }
}
