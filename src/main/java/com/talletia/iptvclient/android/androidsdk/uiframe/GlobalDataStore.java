/*
 * Holds one process-wide map from string keys to arbitrary objects, reached through a lazily
 * created singleton. Every read, write and removal locks on the map itself, so calls from
 * different threads are applied one at a time.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局的数据存储器，为同一个进程内的组件之间提供全局数据的访问，底层用HashMap，访问时加锁。
 *
 */
public class GlobalDataStore {
    public static final String TAG = "GlobalDataMgr";

    /**
     * Untyped map; callers cast values read back with get or remove to the type they stored.
     */
    private Map data = new HashMap();

    private static GlobalDataStore instance = null;

    /**
     * 私有的化构造函数
     */
    private GlobalDataStore() {
    }

    /**
     * 获取单例对象
     * 
     * @return GlobalDataMgr 单例
     */
    public static GlobalDataStore getInstance() {
        synchronized (GlobalDataStore.class) {
            if (null != instance) {
                return instance;
            }
            instance = new GlobalDataStore();

            return instance;
        }
    }

    /**
     * 在hash表中存入一个数据，原有的数据会被替换
     * 
     * @param strKey
     *            键
     * @param objValue
     *            值
     */
    public void put(String strKey, Object objValue) {
        synchronized (data) {
            data.put(strKey, objValue);
        }
    }

    /**
     * 根据键获取数据
     * 
     * @param strKey
     *            键
     * @return Object 数据
     */
    public Object get(String strKey) {
        synchronized (data) {
            // Returns null both when the key is absent and when null was stored under it.
            return data.get(strKey);
        }
    }

    /**
     * 根据键删除数据，并返回对应的数据
     * 
     * @param strKey
     *            键
     * @return Object 被删除的数据
     */
    public Object remove(String strKey) {
        synchronized (data) {
            return data.remove(strKey);
        }
    }
}
