package com.talletia.iptvclient.android.androidsdk.common;

import com.talletia.androidsdk.ExecutorManager;

/**
 * SDK的线程池由ExecutorManager按名称管理，这里取到的就是它。
 */
public class ThreadPoolManager {

    public static ExecutorManager getInstance() {
        return ExecutorManager.getInstance();
    }
}
