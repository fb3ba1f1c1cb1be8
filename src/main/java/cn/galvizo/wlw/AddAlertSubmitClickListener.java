/*
 * Click listener that passes each click straight to the owner's submitAlert, ignoring which view
 * was clicked.
 */
package cn.galvizo.wlw;

import android.view.View;

final class AddAlertSubmitClickListener implements View.OnClickListener {
    final MAddAlertView owner;

    AddAlertSubmitClickListener(MAddAlertView owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        owner.submitAlert();
    }
}
