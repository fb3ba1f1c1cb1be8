/*
 * Dialog button listener that closes the dialog whichever button was pressed.
 */
package com.galvizo.yicai.info.views;

import android.content.DialogInterface;

final class RechargeDismissListener implements android.content.DialogInterface.OnClickListener {
    final CBlockSystemRecharge recharge;
    
    RechargeDismissListener(CBlockSystemRecharge r) {
        super();
        recharge = r;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // The null check guards dismiss when no dialog is passed.
        if (dlg != null)
            dlg.dismiss();
    }
}
