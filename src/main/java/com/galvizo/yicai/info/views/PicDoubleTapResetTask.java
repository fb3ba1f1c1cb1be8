/*
 * Delayed task that logs the listener's double-tap flag and clears it.
 */
package com.galvizo.yicai.info.views;

import android.util.Log;

final class PicDoubleTapResetTask implements Runnable {
    final PicGestureListener gestureListener;
    
    PicDoubleTapResetTask(PicGestureListener l) {
        gestureListener = l;
    }
    public void run() {
        Log.d("[CBlockPic]", "DoubleClicked : " + gestureListener.doubleTapped);
        // The flag is cleared only when set, so the task is harmless if no double tap followed.
        if (gestureListener.doubleTapped) {
            gestureListener.doubleTapped = false;
        }
    }
}
