package com.galvizo.net.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.galvizo.net.cache.serial.Serializer;

/**
 * @class 采用内存的方式存储请求返回的数据
 *
 */
public final class MemoryCache extends CacheStore {

    private static MemoryCache instance;
    /**
     * @note 最多缓存80项
     */
    private static final int CACHE_NUM = 80;
    
    /**
     * @note 存放key，用于判断缓存是否已满
     */
    private List keys = null;
    /**
     * @note Map的方式存储数据
     */
    private Map entries = new HashMap();

    /**
     * @build 创建内存转存器
     */
    public MemoryCache() {
        this.keys = new ArrayList();
    }

    /**
     * @brief 取得内存转存器
     * @return 内存转存器
     */
    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    /**
     * @brief 载入存储的数据
     * @param key 关键词，用于检索
     * @param s 序列化器
     */
    public final Object load(String key, Serializer s) {
        Object result = entries.get(key);

        if (result == null) {
            return null;
        }
        return result;
    }

    /**
     * @brief 存储数据
     * @param key 关键词
     * @param o 缓存对象
     * @param s 序列化器
     */
    public final void store(String key, Object o, Serializer s) {
        int len = keys == null ? 0 : keys.size();
        if (len > CACHE_NUM) {
            List del = keys.subList(0, len - CACHE_NUM);
            for (int i = 0, size = del.size(); i < size; i++) {
                String _key = (String) del.get(i);
                entries.remove(_key);
                keys.remove(_key);
            }
        }
        entries.put(key, o);
        keys.remove(key);
        keys.add(key);
    }
}
