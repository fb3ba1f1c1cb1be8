/*
 * Starts an image download for a URL through the shared OperationQueue, backed by a file cache,
 * and routes success to an ImageCallback stored under the request's cache key. It returns a
 * drawable at once only when softRefs still holds one for that key. Nothing here writes softRefs;
 * callers fill it through getSoftRefs.
 */
package com.galvizo.net.http;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.ImageRequest;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.modules.MBaseModule;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class ImageCache {
   // 软引用对象
   private HashMap softRefs = new HashMap();
   // 回调对象
   private HashMap callbacks = new HashMap();

   // 加载图片
   public final Drawable loadImage(Context context, String url, ImageCallback callback) {
      // url为key
      ImageRequest request = new ImageRequest();
      request.get(url);
      // 是否sdcard文件系统
      FileCache cache;
      if(context instanceof MBaseModule) {
    	   cache = new FileCache(context, "imagecache", ((MBaseModule)context).isSdCardMounted());
      } else {
    	   cache = new FileCache(context, "imagecache");
      }
      request.setCache(cache);
      request.setFlags(AppConfig.getRequestFlags());
      request.setSuccessCallback(this, "onImageSucces");
      // One callback per key: a second load of the same URL before completion replaces the first.
      callbacks.put(request.getCacheKey(), callback);
      OperationQueue.getInstance().enqueue(request);
      // 判断软引用
      if(softRefs.containsKey(request.getCacheKey())) {
         Drawable d = (Drawable)((SoftReference)softRefs.get(request.getCacheKey())).get();
         if(d != null) {
            return d;
         }
      }

      return null;
   }

   public final HashMap getSoftRefs() {
      return this.softRefs;
   }
   
   // 加载成功
   public final void onImageSucces(ImageRequest request) {
      if(this.callbacks != null && this.callbacks.containsKey(request.getCacheKey())) {
         ((ImageCallback)this.callbacks.get(request.getCacheKey())).onImageSucces(request);
         this.callbacks.remove(request.getCacheKey());
      }

   }
}
