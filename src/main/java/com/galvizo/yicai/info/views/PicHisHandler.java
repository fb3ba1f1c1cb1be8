/*
 * Handler on the creating thread's looper. Message 10001 calls refreshIfCurrent on the history
 * picture block, and other codes are ignored.
 */
package com.galvizo.yicai.info.views;

import android.os.Handler;
import android.os.Message;

final class PicHisHandler extends Handler {
    final CBlockPicHis his;
    
    PicHisHandler(CBlockPicHis h) {
        super();
        his = h;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10001: 
            his.refreshIfCurrent();
            break;
        }
    }
}
