/*
 * Forwards every key event on the attached view to the owner's edit box through
 * MAddAlertView.dispatchKeyToEditBox, and returns true so the event is consumed.
 */
package cn.galvizo.wlw;

import android.view.KeyEvent;
import android.view.View;

final class AddAlertKeyListener implements android.view.View.OnKeyListener {
    final MAddAlertView owner;

    AddAlertKeyListener(MAddAlertView owner) {
        this.owner = owner;
    }

    public final boolean onKey(View view, int i, KeyEvent event) {
        MAddAlertView.dispatchKeyToEditBox(owner.editBox, i, event);
        return true;
    }
}
