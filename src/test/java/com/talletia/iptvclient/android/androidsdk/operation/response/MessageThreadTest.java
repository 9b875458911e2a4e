package com.talletia.iptvclient.android.androidsdk.operation.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageThreadTest
{
    private final BlockingQueue<Integer> received = new LinkedBlockingQueue<Integer>();

    /** Held here: the queue holds it weakly. */
    private final MessageThread.MessageListener listener = msg -> received.add(msg.what);

    @Test
    public void queuedMessagesReachTheirListenerInOrder() throws Exception
    {
        MessageThread thread = MessageThread.getInstance();
        // The thread is shared through getInstance, and starting a Thread twice throws
        // IllegalThreadStateException, so it is started only while still NEW.
        if (Thread.State.NEW == thread.getState())
        {
            // the native libraries are not here: their load failures are caught
            thread.start();
        }
        for (int what : new int[] {7, 8})
        {
            MessageThread.QueuedMessage queued = new MessageThread.QueuedMessage();
            // Only a weak reference goes in the queue; the field keeps the listener alive until
            // delivery.
            queued.listener = new WeakReference<MessageThread.MessageListener>(listener);
            // Only what is read by the listener; the message has no target handler.
            queued.message = Message.obtain(null, what);
            thread.enqueue(queued);
        }
        // Polling with a timeout makes a lost message fail after 5 seconds instead of hanging the
        // test.
        assertEquals(Integer.valueOf(7), received.poll(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(8), received.poll(5, TimeUnit.SECONDS));
        assertTrue(thread.isInitialized());
    }
}
