/*
 * Touch listener for the edit box whose onTouch returns true, which consumes every touch event
 * delivered to it.
 */
package com.galvizo.yicai.info.views;

import android.view.MotionEvent;
import android.view.View;

final class EditBoxTouchListener implements android.view.View.OnTouchListener {
    final VEditBox box;
    
    EditBoxTouchListener(VEditBox e) {
        super();
        box = e;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return true;
    }
}
