/*
 * OK handler for the alert dialog from AlertWebChromeClient2; confirming the stored JsResult lets
 * the waiting script's alert call return.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
    
    final AlertWebChromeClient2 owner;
    
    private final JsResult result;

    JsAlertOkListener(AlertWebChromeClient2 webChromeClient2, JsResult jr) {
        this.owner = webChromeClient2;
        this.result = jr;
    }
    
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        result.confirm();
    }
}
