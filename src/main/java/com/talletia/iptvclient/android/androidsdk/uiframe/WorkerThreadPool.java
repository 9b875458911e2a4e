/*
 * Runs MessageHolder tasks on a fixed pool of 10 background threads and posts non-null results
 * back to the holder's Handler. submit queues the work, and on a pool thread the holder's
 * Processor handles the message. The result is sent as a new Message that keeps the request's
 * what, arg1 and arg2, so the handler's thread can match it to the request. A single pool is
 * shared through a lazily created singleton.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 此类用于处理后台线程的实现。 线程池实现了多线程并发调用业务对象与实现了多Task并发执行。
 */
public final class WorkerThreadPool {
    private static final String TAG = "WorkerThreadPool";

    private static WorkerThreadPool instance = null;

    // 线程池对象
    private ExecutorService executor = null;

    // 线程池容量
    private int poolSize = 10;

    // 私有的构造方法
    private WorkerThreadPool() {
        // poolSize is read only here, so the thread count is fixed once the singleton exists.
        executor = Executors.newFixedThreadPool(poolSize);
    }

    public static WorkerThreadPool getInstance() {
        synchronized (WorkerThreadPool.class) {
            if (null != instance) {
                return instance;
            }

            instance = new WorkerThreadPool();
            return instance;
        }

    }

    /**
     * 提交一个消息处理任务
     * 
     * @param holder
     *            缓存的消息对象
     */
    public void submit(final MessageHolder holder) {
        // A holder without a message is queued too; run hands the null message on.
        LogEx.d(TAG, "obj=" + (null == holder.getMessage() ? null : holder.getMessage().obj));

        executor.submit(new Runnable() {

            public void run() {
                Processor processor = holder.getListener();

                Message msgCurrent = holder.getMessage();
                if (null == msgCurrent) {
                    LogEx.w(TAG, "msgCurrent is null.");
                }
                // 调用处理句柄的业务处理方法
                Object objResult = processor.process(holder.getMessage());
                LogEx.w(TAG, "onPoolProcessMessage, objResult=" + objResult);

                Handler handler = holder.getHandler();
                // A null result or a collected handler means nothing is sent back.
                if (null != handler && null != objResult) {
                    // 将该处理过的业务处理结果，回派给UI处理句柄
                    Message msgResponse = handler.obtainMessage();
                    // Example: a request with what 5, arg1 2 and result "ok" yields a response
                    // with what 5, arg1 2 and obj "ok". With no request message, the response is
                    // sent with its default fields and no result.
                    if (msgCurrent != null) {
                        msgResponse.what = msgCurrent.what;
                        msgResponse.arg1 = msgCurrent.arg1;
                        msgResponse.arg2 = msgCurrent.arg2;
                        msgResponse.obj = objResult;
                    }

                    // 发送出去
                    msgResponse.sendToTarget();

                    msgResponse = null;
                }
            }
        });
    }

    /**
     * 空实现
     */
    public void release() {

    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        // Stops accepting tasks while letting queued ones finish; the singleton keeps this
        // executor, so later submit calls are rejected.
        executor.shutdown();
    }

    public interface Processor {
        /**
         * 具体的Message处理过程
         * 
         * @param message
         *            Message对象
         */
        Object process(Message message);
    }
}
