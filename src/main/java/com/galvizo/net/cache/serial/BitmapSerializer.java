package com.galvizo.net.cache.serial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.OutputStream;

/*
 * @class 位图序列化器
 */
public final class BitmapSerializer implements Serializer {

    private static BitmapSerializer instance;
    /**
     * @note 位图质量
     */
    private static int quality = 100;

    /**
     * @build 构建位图序列化器
     */
    public BitmapSerializer() {
    }

    /**
     * @brief 取得位图序列化对象
     * @return 位图序列化器
     */
    public static BitmapSerializer getInstance() {
        if (instance == null) {
            instance = new BitmapSerializer();
        }
        return instance;
    }

    /**
     * @brief 从流中读取出位图对象
     * @param is 位图对应的流
     */
    public Object read(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * @brief 将位图对象写进对应的流中
     * @param os 需要写进的流
     * @param o 位图对象
     */
    public void write(OutputStream os, Object o) {
        Bitmap bitmap = (Bitmap) o;
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
    }
}
