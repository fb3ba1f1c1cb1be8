/*
 * Fetches an image over HTTP. onResponse decodes the response body stream into a Bitmap as the
 * fresh result, and createSerializer supplies the bitmap serializer used to store it.
 */
package com.galvizo.chart.data;

import java.io.IOException;

import android.graphics.BitmapFactory;

import org.apache.http.HttpResponse;

import com.galvizo.net.cache.serial.BitmapSerializer;
import com.galvizo.net.cache.serial.Serializer;

/**
 * 图片处理
 * 
 */
public final class ImageRequest extends CachedRequest {

	@Override
	protected final void onResponse(HttpResponse resp) throws IOException {
		freshResult = BitmapFactory.decodeStream(resp.getEntity().getContent());
	}

	@Override
	protected final Serializer createSerializer() {
		return BitmapSerializer.getInstance();
	}
}
