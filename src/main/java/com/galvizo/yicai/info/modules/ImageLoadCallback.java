/*
 * Receives a finished image load for MDuJia. It shows the bitmap in the ImageView given at
 * construction and stores the drawable as a soft reference in the owner's image loader cache,
 * keyed by the request's cache key.
 */
package com.galvizo.yicai.info.modules;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galvizo.chart.data.ImageRequest;
import com.galvizo.net.http.ImageCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 加载完成
 */
final class ImageLoadCallback implements ImageCallback {
    
    /**
     * 主窗口对象
     */
    final MDuJia owner;
    
    /**
     * 显示图片的控件
     */
    private final ImageView imageView;
    
    /**
     * 创建 ImageLoadCallback 实例
     * 
     * @param activity
     */
    ImageLoadCallback(MDuJia activity, ImageView iv) {
        this.owner = activity;
        this.imageView = iv;
    }
    
    @Override
    public final void onImageSucces(ImageRequest imgReq) {
        BitmapDrawable drawable = new BitmapDrawable((Bitmap) imgReq.getResult()); //将图片进行缓存到软引用中
        // The returned key is discarded here; it is read again below when caching.
        imgReq.getCacheKey();
        ImageView iv = imageView;
        owner.setTopImage(iv, drawable.getBitmap());
        HashMap imageCache = owner.imageLoader.getSoftRefs();
        // getSoftRefs may return null, in which case the image is shown but not cached.
        if (imageCache != null) {
            imageCache.put(imgReq.getCacheKey(), new SoftReference(drawable));
        }
    }
}
