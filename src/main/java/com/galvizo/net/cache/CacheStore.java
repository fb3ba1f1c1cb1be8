package com.galvizo.net.cache;

import com.galvizo.net.cache.serial.Serializer;

/**
 * @class 内容存储器基类，根据请求返回的数据，将其存储于某一类存储器中
 */
public abstract class CacheStore {

    /**
     * @brief 存储数据
     * @param key 关键字名
     * @param o 需要序列化的对象
     * @param s 序列化器
     */
    public abstract void store(String key, Object o, Serializer s);
    
    /**
     * @brief 载入已存储的对象
     * @param key 关键词
     * @param s 序列化器
     * @return 返回成功则返回Object对象，反之返回null
     */
    public abstract Object load(String key, Serializer s);
    
}
