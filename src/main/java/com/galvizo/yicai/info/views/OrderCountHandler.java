/*
 * Handler bound to the creating thread's looper. A 10001 message invalidates the order-count block
 * so it redraws, and other messages are ignored.
 */
package com.galvizo.yicai.info.views;

import android.os.Handler;
import android.os.Message;

final class OrderCountHandler extends Handler {
    final CBlockOrderCount orderCount;
    
    OrderCountHandler(CBlockOrderCount o) {
        super();
        orderCount = o;
    }
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 10001:
            orderCount.invalidate();
            break;
        }
    }
}
