/*
 * Receives a finished ImageRequest from ImageCache when its download succeeds.
 */
package com.galvizo.net.http;

import com.galvizo.chart.data.ImageRequest;

public interface ImageCallback {
   void onImageSucces(ImageRequest request);
}
