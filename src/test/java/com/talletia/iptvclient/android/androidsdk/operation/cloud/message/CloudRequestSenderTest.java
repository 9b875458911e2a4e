package com.talletia.iptvclient.android.androidsdk.operation.cloud.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.homecloud.HomeCloudInterface;
import com.talletia.iptvclient.android.androidsdk.operation.model.ExtendedRecord;
import com.talletia.iptvclient.android.androidsdk.operation.model.ProfileRecord;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ContactDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudRequestSenderTest {
    private final List<CloudRequestSender> senders = new ArrayList<>();

    @After
    public void tearDown() {
        for (CloudRequestSender s : senders) {
            s.unregister();
        }
        // These are the ids the tests set replies for. Clearing them keeps one test's reply out of
        // the next.
        for (int id : new int[] {10202, 10301, 10903, 10914}) {
            HomeCloudInterface.setReply(id, null);
        }
    }

    private CloudRequestSender register(String clientId, List<Message> inbox) {
        CloudRequestSender sender = new CloudRequestSender(clientId, new Handler(Looper.getMainLooper(), m -> {
            // Copied because the looper recycles m once this callback returns.
            inbox.add(Message.obtain(m));
            return true;
        }));
        senders.add(sender);
        return sender;
    }

    /**
     * Tries up to 300 times, 10 ms apart (about 3 s). Each round runs the paused main looper, then
     * sleeps so a reply made on another thread can be posted.
     */
    private static Message await(List<Message> inbox, int what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : inbox) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(10);
        }
        fail("no message " + what);
        // Never reached, since fail throws.
        return null;
    }

    @Test
    public void musicListReplyIsBuiltIntoRecords() throws Exception {
        HomeCloudInterface.setReply(10301, "{\"returncode\":\"0\",\"count\":\"2\",\"total\":\"9\","
                + "\"ids\":[\"1\",\"2\"],\"names\":[\"a\",\"b\"],\"urlPrefixes\":[\"http://h\",\"http://h\"],"
                + "\"urlSuffixes\":[\"1.mp3\",\"2.mp3\"],\"types\":[\"mp3\",\"mp3\"],\"iconUrlPrefixes\":[\"i\",\"i\"],"
                + "\"iconUrlSuffixes\":[\"1\",\"2\"],\"times\":[\"60\",\"61\"]}");
        List<Message> inbox = new ArrayList<>();
        register("music", inbox).getMusic(1, 2, 2024, 3);

        Message msg = await(inbox, 10301);
        // arg1 carries returncode. arg2 carries total (9), not count (2).
        assertEquals(0, msg.arg1);
        assertEquals(9, msg.arg2);
        List<?> records = (List<?>) msg.obj;
        assertEquals(2, records.size());
        ProfileRecord second = (ProfileRecord) records.get(1);
        assertEquals("b", second.getName());
        assertEquals("http://h/2.mp3", second.getUrl());
    }

    @Test
    public void deviceInfoRecordIsReadable() throws Exception {
        HomeCloudInterface.setReply(10903, "{\"returncode\":\"0\",\"deviceId\":\"d1\",\"model\":\"box-2\"}");
        List<Message> inbox = new ArrayList<>();
        register("disk", inbox).getDiskInfo();

        ExtendedRecord record = (ExtendedRecord) await(inbox, 10903).obj;
        assertEquals("d1", record.getDeviceId());
        assertEquals("box-2", record.getModel());
    }

    @Test
    public void statusOnlyReplyReachesTheSenderAlone() throws Exception {
        HomeCloudInterface.setReply(10202, "{\"returncode\":\"7\",\"errormsg\":\"full\"}");
        List<Message> player = new ArrayList<>();
        List<Message> other = new ArrayList<>();
        // other is registered first, so the reply must be routed by its sender, not to the first
        // one registered.
        register("DownloadTaskMgr", other);
        register("player", player).addBookmark("v1", "120");

        Message msg = await(player, 10202);
        assertEquals(7, msg.arg1);
        // A status-only reply gives returncode 7 in arg1 and no object.
        assertNull(msg.obj);
        assertTrue(other.isEmpty());
    }

    @Test
    public void contactDetailsReplyReachesItsSender() throws Exception {
        List<Message> inbox = new ArrayList<>();
        register("contacts", inbox);
        // The client id after the comma in seq routes the reply. onMessage is called directly,
        // with no stored reply.
        new CloudCallbackHandler().onMessage(50052, "{\"returncode\":\"0\",\"seq\":\"12,contacts\"}");

        assertTrue(await(inbox, 50052).obj instanceof ContactDetails);
    }

    @Test
    public void replyThatFailsToParseIsBroadcastAsError() throws Exception {
        // "one" cannot be parsed as a number. The exception goes out under -1003 instead of the
        // request's id.
        HomeCloudInterface.setReply(10914, "{\"returncode\":\"0\",\"names\":[\"box\"],\"total\":\"one\"}");
        List<Message> inbox = new ArrayList<>();
        register("names", inbox).getDeviceNames();

        Message msg = await(inbox, -1003);
        assertTrue(msg.obj instanceof NumberFormatException);
    }
}
