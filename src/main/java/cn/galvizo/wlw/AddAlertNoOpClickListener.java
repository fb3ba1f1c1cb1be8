/*
 * Click listener whose handler does nothing, so clicks on the view it is attached to have no
 * effect.
 */
package cn.galvizo.wlw;

import android.view.View;

final class AddAlertNoOpClickListener implements View.OnClickListener {
    final MAddAlertView owner;

    AddAlertNoOpClickListener(MAddAlertView owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {

    }
}
