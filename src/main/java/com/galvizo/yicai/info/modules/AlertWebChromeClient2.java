/*
 * Shows JavaScript alert and confirm calls from the news detail WebView as native dialogs owned by
 * MNewsDetail. Each dialog's JsResult goes to a small listener that settles the script's pending
 * call. Both handlers return true, so the WebView shows no dialog of its own and waits for a
 * button to settle the result.
 */
package com.galvizo.yicai.info.modules;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AlertWebChromeClient2 extends WebChromeClient {
    
    /**
     * 主窗口对象
     */
    final MNewsDetail owner;
    
    public AlertWebChromeClient2(MNewsDetail mNewsDetail) {
        owner = mNewsDetail;
    }

    @Override
    public final boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(owner);
        localBuilder.setTitle("提示对话框");
        localBuilder.setMessage(arg2);
        localBuilder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, arg3));
        // Not cancelable, so back or an outside tap cannot close the dialog without settling the
        // JsResult through the button.
        localBuilder.setCancelable(false);
        localBuilder.create();
        localBuilder.show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(owner);
        localBuilder.setTitle("带选择的对话框");
        localBuilder.setMessage(arg2);
        localBuilder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, arg3));
        // The neutral button carries the cancel action, which makes the script's confirm call
        // return false.
        localBuilder.setNeutralButton(android.R.string.cancel, new JsConfirmCancelListener(this, arg3));
        localBuilder.setCancelable(false);
        localBuilder.create();
        localBuilder.show();
        return true;
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public final void onProgressChanged(WebView arg0, int arg1) {
    }

    @Override
    public final void onReceivedTitle(WebView arg0, String arg1) {
        super.onReceivedTitle(arg0, arg1);
    }
}
