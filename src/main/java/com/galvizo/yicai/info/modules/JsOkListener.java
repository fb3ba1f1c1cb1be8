/*
 * Dialog button handler that confirms the pending JavaScript result so the page's alert() call can
 * return; RecommendWebChromeClient attaches it to alert dialogs.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsOkListener implements DialogInterface.OnClickListener
{
	final RecommendWebChromeClient chromeClient;
	final private JsResult result;
	JsOkListener(RecommendWebChromeClient webChromeClient, JsResult jsResult) {
		chromeClient = webChromeClient;
		result = jsResult;
	}

	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
