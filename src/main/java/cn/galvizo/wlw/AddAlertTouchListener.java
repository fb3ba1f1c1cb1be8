/*
 * Any touch on the attached view makes the owner call showEditBox with alertPriceEdit, and the
 * touch is consumed.
 */
package cn.galvizo.wlw;

import android.view.MotionEvent;
import android.view.View;

final class AddAlertTouchListener implements View.OnTouchListener {
    final MAddAlertView owner;

    AddAlertTouchListener(MAddAlertView owner) {
        this.owner = owner;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        owner.showEditBox(owner.alertPriceEdit);
        // Because every event is consumed, the attached view gets no other touch handling.
        return true;
    }
}
