/*
 * Cancel handler for the confirm dialog from AlertWebChromeClient2; cancelling the stored JsResult
 * makes the waiting script's confirm call return false.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    
    private final JsResult result;
    
    final AlertWebChromeClient2 owner;
    
    JsConfirmCancelListener(AlertWebChromeClient2 webChromeClient2, JsResult jr) {
        this.owner = webChromeClient2;
        this.result = jr;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        result.cancel();
    }
}
