/*
 * Single worker thread that delivers queued messages to listeners held by weak reference. Callers
 * obtain it through getInstance, start it, and add work with enqueue; run drains the queue first
 * in, first out, polling every 10 ms when it is empty. When the SDK manager reports QCS DLNA-only
 * use, run first loads a set of native libraries on the worker thread. isInitialized turns true
 * only after that step. quit stops the loop and waits for the thread to end, and a small listen
 * state value is kept up to date for ListenStateHolder callers.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.ListenStateHolder;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageThread extends Thread implements ListenStateHolder
{
    public static final String threadTag = "ProcessMessageThread";
    private List messageQueue = null;
    /**
     * Written by the thread that calls quit and read by the worker loop, hence volatile, so the
     * loop sees the request to stop.
     */
    private volatile boolean stopRequested = false;
    private static MessageThread instance = null;
    /**
     * Set to -1 by enqueue before it adds a message and by the idle loop after each sleep, and to
     * 0 after an add, after a dispatch and after quit.
     */
    private int queueState = 0;
    private boolean initialized = false;

    /**
     * Creates the single instance on first use under the class lock, so concurrent first calls
     * share one thread object. It does not start the thread; the caller must call start() once.
     */
    public static MessageThread getInstance()
    {
        synchronized (MessageThread.class)
        {
            if (null != instance)
            {
                return instance;
            }

            instance = new MessageThread(threadTag);

            return instance;
        }
    }

    private MessageThread(String sTag)
    {
        super(sTag);
        messageQueue = new ArrayList();
    }

    /**
     * The loop notices the stop flag after the current dispatch or 10 ms sleep ends, and join then
     * waits for run to return before the state is reset to 0.
     */
    public void quit()
    {
        stopRequested = true;
        try
        {
            join();
            setListenState(0);
        }
        catch (InterruptedException e)
        {
            LogEx.e(threadTag, e.getMessage());
        }
    }

    /**
     * A null message is ignored after the state has already been set to -1. Adding under the queue
     * lock keeps the add from racing the worker's removal.
     */
    public void enqueue(QueuedMessage msg)
    {
        setListenState(-1);
        if (null == messageQueue
                || null == msg)
        {
            return;
        }
        LogEx.d(threadTag, "msgid=" + msg.message.what + ",iErrorCode=" + msg.message.arg1);

        synchronized (messageQueue)
        {
            messageQueue.add(msg);
            setListenState(0);
        }
    }

    /**
     * Native libraries load on this worker thread before any queued message is handled, so
     * messages enqueued early wait until loading ends. Each failed load is logged and loading goes
     * on.
     */
    public void run()
    {
        if (AndroidSDKMgr.isUseQCSDLNAOnly())
        {
            boolean bLoadSuccess = true;
            try
            {
                System.loadLibrary("threadutil");
            }
            catch (Throwable e)
            {
                LogEx.e(threadTag, "lib[threadutil] not exist!" + e.getMessage());
                bLoadSuccess |= false;
            }

            try
            {
                System.loadLibrary("ixml");
            }
            catch (Throwable e)
            {
                LogEx.e(threadTag, "lib[ixml] not exist!" + e.getMessage());
                bLoadSuccess |= false;
            }

            try
            {
                System.loadLibrary("oseutil");
            }
            catch (Throwable e)
            {
                LogEx.e(threadTag, "lib[oseutil] not exist!" + e.getMessage());
                bLoadSuccess |= false;
            }

            try
            {
                System.loadLibrary("upnp");
            }
            catch (Throwable e)
            {
                LogEx.e(threadTag, "lib[upnp] not exist!" + e.getMessage());
                bLoadSuccess |= false;
            }

            if (!bLoadSuccess)
            {
                LogEx.w(threadTag, "DLNA will not work");
            }

            try
            {
                System.loadLibrary("log");
            }
            catch (Throwable e)
            {
                LogEx.e(threadTag, "lib[log] not exist!" + e.getMessage());
                bLoadSuccess |= false;
            }

            try
            {
                System.loadLibrary("qcsdlna");
            }
            catch (Throwable e)
            {
                LogEx.e(threadTag, "lib[qcsdlna] not exist!" + e.getMessage());
                bLoadSuccess |= false;
            }

            if (!bLoadSuccess)
            {
                LogEx.e(threadTag, "QCS load failed!");
                System.exit(-1);
            }

            try
            {
                System.loadLibrary("ztedlnajni");
            }
            catch (Throwable e)
            {
                LogEx.e(threadTag, "lib[ztedlnajni] not exist!" + e.getMessage());
                bLoadSuccess |= false;
            }

            if (!bLoadSuccess)
            {
                LogEx.w(threadTag, "DLNA Interface not exist! DLNA will"
                        + "not callback.");
            }

            try
            {
                System.loadLibrary("ztemesjni");
            }
            catch (Throwable e)
            {
                LogEx.e(threadTag, "lib[ztemesjni] not exist!" + e.getMessage());
                bLoadSuccess |= false;
            }

            if (!bLoadSuccess)
            {
                LogEx.e(threadTag, "MES Interface not exist! MES notify will"
                        + "not callback");
            }

            initialized = true;
        }
        else
        {
            initialized = true;
        }

        // One message is taken from the head per pass, in insertion order.
        while (!stopRequested)
        {
            if (null != messageQueue
                    && messageQueue.size() > 0)
            {
                QueuedMessage msg;
                synchronized (messageQueue)
                {
                    msg = (QueuedMessage) messageQueue.remove(0);
                }
                if (null != msg
                        && null != msg.listener)
                {
                    LogEx.d(threadTag, "msgid=" + msg.message.what + ",iErrorCode=" + msg.message.arg1);
                    // Delivery happens on this worker thread; if the listener has already been
                    // collected, the message is dropped without notice.
                    MessageListener listener = (MessageListener) msg.listener
                            .get();
                    if (null != listener)
                    {
                        listener.onMessage(msg.message);
                    }
                    msg = null;

                }

                setListenState(0);

            }
            else
            {
                try
                {
                    // An empty queue is polled again every 10 ms rather than waiting on a signal.
                    sleep(10);
                    setListenState(-1);
                }
                catch (InterruptedException e)
                {
                    LogEx.e(threadTag, e.getMessage());
                }
            }
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public static class QueuedMessage
    {
        /**
         * Held weakly, so a pending message does not keep its listener alive.
         */
        public WeakReference listener;
        public Message message;
    }

    public interface MessageListener
    {
        public void onMessage(Message msg);
    }

    @Override
    public int getListenState()
    {
        return queueState;
    }

    @Override
    public void setListenState(int iState)
    {
        this.queueState = iState;
    }
}
