/*
 * Implements Serializer with Java object streams, handing out a shared instance created on first
 * request.
 */
package com.galvizo.net.cache.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * @class 对象序列化器
 */
public final class ObjectSerializer implements Serializer {

    private static ObjectSerializer instance = null; 
    
    /**
     * @build 创建对象序列化器
     */
    public ObjectSerializer() {
        
    }
    
    /**
     * @brief 取得ObjectSerializer实例
     * @return ObjectSerializer实例
     */
    public static ObjectSerializer getInstance() {
        // Instances hold no state, so any instance behaves the same.
        if (instance == null) {
            instance = new ObjectSerializer();
        }
        return instance;
    }
    
    public Object read(InputStream in) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(in);
        Object o = null;
        try {
            // An unknown class is printed and yields null instead of an exception.
            o = ois.readObject();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            // Closing the object stream also closes the stream passed in.
            ois.close();
        }
        return o;
    }

    public void write(OutputStream out, Object o) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(o);
        // Closing flushes the written object and closes the caller's output stream as well.
        oos.close();
    }
}
