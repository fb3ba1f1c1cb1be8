/*
 * Extends HttpRequest to hold two results, a fresh one and a cached one; getResult and fetchResult
 * return the cached one only while isFromCache is true and it is non-null, otherwise the fresh
 * one. It also keeps a retry count and serializes with the shared ObjectSerializer.
 */
package com.galvizo.chart.data;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;

import com.galvizo.net.cache.serial.ObjectSerializer;
import com.galvizo.net.cache.serial.Serializer;
import com.galvizo.net.http.HttpRequest;

/**
 * @class 保存请求结果的请求基类，读取缓存时优先返回缓存结果
 */
public abstract class CachedRequest extends HttpRequest {

	/**
	 * Package-visible so ProtocolRequest in this package can read it directly.
	 */
	Object freshResult;
	Object cachedResult;

	private int retryCount = 0;

	public CachedRequest() {
	}

	protected final void onResult(Object result) {
		if (isFromCache()) {
			cachedResult = result;
		}
	}

	protected final Object fetchResult() {
		return getResult();
	}

	public final Object getResult() {
		if ((isFromCache()) && (cachedResult != null)) {
			return cachedResult;
		}
		return freshResult;
	}

	public final void setRetryCount(int retry) {
		retryCount = retry;
	}

	protected Serializer createSerializer() {
		return ObjectSerializer.getInstance();
	}

	protected void onResponse(HttpResponse httpResponse) throws IOException {
	}

	public final boolean canRetry() {
		// Retries stay allowed while the count is 0, 1 or 2; from 3 on canRetry returns false.
		return retryCount < 3;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	protected boolean parseStream(DataInputStream dis) throws IOException {
		return (dis != null) && (dis.available() != 0);
	}
}
