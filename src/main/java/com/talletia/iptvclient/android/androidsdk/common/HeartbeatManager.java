package com.talletia.iptvclient.android.androidsdk.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs periodic heartbeats; each start returns an id that stops it again.
 */
public class HeartbeatManager
{
    private static final String TAG = "HeartbeatManager";

    private static final HeartbeatManager INSTANCE = new HeartbeatManager();

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory()
            {
                @Override
                public Thread newThread(Runnable r)
                {
                    Thread thread = new Thread(r, TAG);
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final Map<String, ScheduledFuture<?>> beats = new ConcurrentHashMap<String, ScheduledFuture<?>>();

    public static HeartbeatManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Calls the listener after delayMs and then every periodMs (once when periodMs is not positive)
     * until stopped.
     *
     * @return the heartbeat id
     */
    public String start(long delayMs, long periodMs, final HeartbeatListener listener)
    {
        final String id = IdGenerator.generateUuid();
        Runnable beat = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    listener.onHeartbeat(id);
                }
                catch (RuntimeException e)
                {
                    LogEx.exception(e);
                }
            }
        };
        beats.put(id, periodMs > 0
                ? timer.scheduleAtFixedRate(beat, delayMs, periodMs, TimeUnit.MILLISECONDS)
                : timer.schedule(beat, delayMs, TimeUnit.MILLISECONDS));
        return id;
    }

    public void stop(String id)
    {
        if (null == id)
        {
            return;
        }
        ScheduledFuture<?> beat = beats.remove(id);
        if (null != beat)
        {
            beat.cancel(false);
        }
    }

    public interface HeartbeatListener
    {
        void onHeartbeat(String id);
    }
}
