/*
 * Handler bound to the creating thread's looper. A 10001 message asks the small chart block to
 * updateChart, and any other message is dropped.
 */
package com.galvizo.yicai.info.views;

import android.os.Handler;
import android.os.Message;

final class CurSmallHandler extends Handler {
    final CBlockCurSmall small;
    
    CurSmallHandler(CBlockCurSmall c) {
        super();
        small = c;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10001: 
            small.updateChart();
            break;
        }
    }
}
