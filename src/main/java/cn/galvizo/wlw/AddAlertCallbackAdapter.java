/*
 * Adapts OnActionListener to MAddAlertView, so each onAction call makes the owner remove its edit
 * box.
 */
package cn.galvizo.wlw;

import com.galvizo.yicai.info.views.OnActionListener;

final class AddAlertCallbackAdapter implements OnActionListener {
    final MAddAlertView owner;

    AddAlertCallbackAdapter(MAddAlertView owner) {
        this.owner = owner;

    }
    public final void onAction() {
        owner.removeEditBox();
    }
}
