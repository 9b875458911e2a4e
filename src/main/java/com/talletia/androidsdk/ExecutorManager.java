package com.talletia.androidsdk;

import android.content.Context;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按名称管理的线程池：同名的池只创建一次，已关闭的池在下次获取时重新创建。
 */
public class ExecutorManager {
    private static final String TAG = "ExecutorManager";

    private static final ExecutorManager instance = new ExecutorManager();

    private final Map<String, ExecutorService> pools = new HashMap<String, ExecutorService>();

    private ExecutorManager() {
    }

    public static ExecutorManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        LogEx.i(TAG, "Init executor manager.");
    }

    /**
     * 获取名为name的线程池，不存在或已关闭时以threadCount个线程创建
     */
    public synchronized ExecutorService getExecutor(String name, int threadCount) {
        ExecutorService pool = pools.get(name);
        if (null == pool || pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(threadCount);
            pools.put(name, pool);
        }
        return pool;
    }

    /**
     * 关闭所有线程池
     */
    public synchronized void shutdown() {
        for (ExecutorService pool : pools.values()) {
            // Interrupts running tasks and drops queued ones; the next getExecutor creates fresh
            // pools.
            pool.shutdownNow();
        }
        pools.clear();
    }
}
