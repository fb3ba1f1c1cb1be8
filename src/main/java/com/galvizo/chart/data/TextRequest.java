/*
 * Fetches text over HTTP. Both results start as empty strings, and onResponse stores the response
 * body as the fresh result and logs it.
 */
package com.galvizo.chart.data;

import android.util.Log;

import org.apache.http.HttpResponse;

/**
 * 文本处理
 * 
 */
public final class TextRequest extends CachedRequest {

	public TextRequest() {
		freshResult = "";
		cachedResult = "";
	}

	@Override
	protected final void onResponse(HttpResponse resp) {
		freshResult = responseToString(resp);
		Log.d(this.getClass().getSimpleName(), (String) getResult());
	}

}
