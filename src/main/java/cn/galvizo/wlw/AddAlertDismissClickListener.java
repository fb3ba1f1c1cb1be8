/*
 * On click, removes the owner's edit box and clears the clicked view's pressed state so it does
 * not stay highlighted.
 */
package cn.galvizo.wlw;

import android.view.View;

final class AddAlertDismissClickListener implements View.OnClickListener {
    final MAddAlertView owner;

    AddAlertDismissClickListener(MAddAlertView owner) {
        this.owner = owner;

    }

    public final void onClick(View view) {
        owner.removeEditBox();
        view.setPressed(false);
    }
}
