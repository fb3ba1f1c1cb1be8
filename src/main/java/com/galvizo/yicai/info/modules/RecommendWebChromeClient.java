/*
 * Replaces the WebView's JavaScript alert and confirm dialogs with native AlertDialogs built on
 * the MRecommend activity, and mirrors page loading progress onto that activity's progress bar.
 * Each dialog button resolves the JsResult through a small listener class, which lets the waiting
 * page script continue.
 */
package com.galvizo.yicai.info.modules;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class RecommendWebChromeClient extends WebChromeClient
{
    final MRecommend recommend;

    public RecommendWebChromeClient(MRecommend pg) 
    {
    	recommend = pg;
    }   

    //处理alert() 弹出的提示框  
    @Override  
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(recommend);
        adb.setTitle("提示对话框");  
        adb.setMessage(message);
        
        adb.setPositiveButton(android.R.string.ok, new JsOkListener(this, result));
        // Not cancelable, so back or an outside tap cannot close the dialog and leave the JsResult
        // unresolved; a button is the only way out.
        adb.setCancelable(false);
        adb.create();  
        adb.show();  
        // Returning true tells the WebView this client handles the dialog, so it shows none of its
        // own.
        return true;
    }  
      
    //处理confirm() 弹出的确认框  
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)  
    {
    	
        AlertDialog.Builder adb = new AlertDialog.Builder(recommend);
        adb.setTitle("带选择的对话框");
        adb.setMessage(message);
        adb.setPositiveButton(android.R.string.ok, new JsConfirmOkListener2(this, result));
        adb.setNeutralButton(android.R.string.cancel,  new JsCancelListener(this, result));
        adb.setCancelable(false);
        adb.create();  
        adb.show();  
        return true;
    }

	@Override
	public void onProgressChanged(WebView view, int newProgress)
    {
		// The progress bar is optional; with none, only the superclass call runs. Below 100 the
		// bar is shown and updated; at 100 it is set, then hidden after the superclass call.
		if(recommend.progressBar != null) {
			if(newProgress < 100)
				recommend.progressBar.setVisibility(View.VISIBLE);
			recommend.progressBar.setProgress(newProgress);
		}

		super.onProgressChanged(view,newProgress);
		
		if(recommend.progressBar != null && newProgress >= 100)
			recommend.progressBar.setVisibility(View.GONE);
	}
	
	public void onReceivedTitle(WebView view, String title)
    {	
        super.onReceivedTitle(view, title);
    }
}
