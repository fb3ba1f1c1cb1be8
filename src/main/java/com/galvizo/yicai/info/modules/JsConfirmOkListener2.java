/*
 * Dialog button handler that confirms the pending JavaScript result, giving the page's confirm()
 * call a positive answer; RecommendWebChromeClient attaches it to the OK button.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener2 implements DialogInterface.OnClickListener
{
	final RecommendWebChromeClient chromeClient;
	final private JsResult result;
	JsConfirmOkListener2(RecommendWebChromeClient webChromeClient, JsResult jsResult) {
		chromeClient = webChromeClient;
		result = jsResult;
	}

	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
