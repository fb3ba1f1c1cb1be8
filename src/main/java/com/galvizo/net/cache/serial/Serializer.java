package com.galvizo.net.cache.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @interface 序列化接口
 */
public interface Serializer {

    /**
     * @brief 从流中读取对象
     * @param in 输入流
     */
    public Object read(InputStream in) throws IOException;
    
    /**
     * @brief 将对象写入流
     * @param out 输出流
     * @param o 对象
     */
    public void write(OutputStream out, Object o) throws IOException;
}
