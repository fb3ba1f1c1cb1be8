/*
 * Handler on the creating thread's looper. Message code 10001 invalidates the JBM block so it
 * redraws, and other codes are ignored.
 */
package com.galvizo.yicai.info.views;

import android.os.Handler;
import android.os.Message;

final class JbmHandler extends Handler {
    final CBlockJBM jbm;
    
    JbmHandler(CBlockJBM j) {
        super();
        jbm = j;
    }
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 10001:
            jbm.invalidate();
            break;
        }
    }
}
