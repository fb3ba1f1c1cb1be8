/*
 * Dialog button handler that cancels the pending JavaScript result, giving the page script a
 * negative answer; RecommendWebChromeClient attaches it to confirm dialogs.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelListener implements DialogInterface.OnClickListener
{
	final RecommendWebChromeClient chromeClient;
	final private JsResult result;
	JsCancelListener(RecommendWebChromeClient webChromeClient, JsResult jsResult) {
		chromeClient = webChromeClient;
		result = jsResult;
	}

	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
