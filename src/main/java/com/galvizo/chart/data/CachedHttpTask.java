/*
 * Cached HTTP request whose results are CacheEntry objects: fresh and cached results start empty
 * and stamped with the current time, and each response body becomes a new fresh entry before the
 * value of getResult() is logged.
 */
package com.galvizo.chart.data;

import android.util.Log;

import org.apache.http.HttpResponse;

public final class CachedHttpTask extends CachedRequest {

	public CachedHttpTask() {
		this.freshResult = new CacheEntry("", System.currentTimeMillis());
		this.cachedResult = new CacheEntry("", System.currentTimeMillis());
	}

	@Override
	protected final void onResponse(HttpResponse response) {
		String str = responseToString(response);

		this.freshResult = new CacheEntry(str, System.currentTimeMillis());

		Log.d(getClass().getSimpleName(), ((CacheEntry) getResult()).getValue());
	}
}
