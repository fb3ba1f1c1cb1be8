/*
 * Translates gesture-detector callbacks into CBlockPic's touch methods and tracks whether a double
 * tap recently occurred.
 */
package com.galvizo.yicai.info.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PicGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Set by onDoubleTap and cleared by PicDoubleTapResetTask. Being volatile, a write from one
     * thread is seen by reads on another.
     */
    protected volatile boolean doubleTapped = false;
    final CBlockPic pic;
    
    PicGestureListener(CBlockPic c) {
        super();
        pic = c;
    }

    public boolean onDoubleTap(MotionEvent e) {
        doubleTapped = true;
        pic.onReset();
        // The reset runs, but returning false leaves the double tap unconsumed.
        return false;
    }

    public boolean onDown(MotionEvent e) {
        return pic.onDown(e);
    }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are consumed without any action on the picture.
        return true;
    }

    public void onLongPress(MotionEvent e) {
        pic.onDrag(e);
    }

    /**
     * Only the current event e2 is passed on. Distances are ignored, so the block works from
     * absolute positions.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return pic.onMove(e2);
    }
    
    public void onShowPress(MotionEvent e) {
    }
    
    public boolean onSingleTapUp(MotionEvent e) {
        if (pic.handler != null)
            pic.handler.postDelayed(new PicDoubleTapResetTask(this), 500);
        return pic.onTouchUp(e);
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
