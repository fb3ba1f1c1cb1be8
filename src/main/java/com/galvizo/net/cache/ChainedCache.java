package com.galvizo.net.cache;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.galvizo.net.cache.serial.Serializer;

/**
 * @class 组合存储器，依次委托给已添加的各个存储器
 */
public final class ChainedCache extends CacheStore {

    /**
     * @note 依次使用的存储器列表
     */
    List stores = new LinkedList();

    /**
     * @build 创建组合存储器
     */
    public ChainedCache() { 

    }

    /**
     * @brief 载入存储的数据
     * @return 第一个返回非null的存储器中的对象，均未找到则返回null
     */
    public final Object load(String key, Serializer s) {
        for (Iterator i = stores.iterator(); i.hasNext();) {
            CacheStore cache = (CacheStore) i.next();
            Object o = cache.load(key, s);
            if (o != null) {
                return o;
            }
        }
        return null;
    }
    
    /**
     * @brief 添加存储器
     * @param store 存储器 
     */
    public final void addStore(CacheStore store) {
        stores.add(store);
    }

    /**
     * @brief 保存序列化对象到所有存储器
     * @param key 关键词
     * @param o 序列化对象
     * @param s 序列化器 
     */
    public final void store(String key, Object o, Serializer s) {
        for (Iterator i = stores.iterator(); i.hasNext();) {
            CacheStore cache = (CacheStore) i.next();
            cache.store(key, o, s);
        }
    }
}
