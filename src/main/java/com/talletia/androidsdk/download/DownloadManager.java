package com.talletia.androidsdk.download;

import android.content.Context;

import com.talletia.androidsdk.ExecutorManager;

import java.util.concurrent.ExecutorService;

/**
 * Android data download manager
 */
public class DownloadManager {

    /**
     * tag
     */
    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * single instance
     */
    private static volatile DownloadManager instance;

    /**
     * data download thread numbers
     */
    private static final int MAX_THREADS = 2;

    /**
     * the pool name of the executorService
     */
    private static final String POOL_NAME = "DataDownload";

    /**
     * thread number of the pool
     */
    private int threadCount = MAX_THREADS;

    /**
     * the executorService
     */
    private ExecutorService executor;

    /**
     * get instance
     *
     * @return instance
     */
    public static DownloadManager getInstance() {
        // Created on first call; later calls return the same instance.
        if (null == instance) {
            instance = new DownloadManager();
        }

        return instance;
    }

    /**
     * init
     */
    public void init(Context context) {

        //use pool manager to create the executorService
        executor = ExecutorManager.getInstance().getExecutor(POOL_NAME, threadCount);
    }

    /**
     * destroy
     */
    public synchronized void shutdown() {

        if (null != executor) {
            // shutdownNow interrupts running downloads and drops queued ones instead of waiting
            // for them.
            executor.shutdownNow();
            // Clearing the field makes a repeated shutdown a no-op; init must run again before the
            // pool is used.
            executor = null;
        }
    }
}
