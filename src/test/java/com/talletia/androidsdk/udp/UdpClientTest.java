package com.talletia.androidsdk.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.androidsdk.iptvclient.protocol.message.LoginRequest;
import com.talletia.androidsdk.iptvclient.protocol.message.ResponseMessage;
import com.talletia.androidsdk.udp.model.UdpRequest;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UdpClient sends a LoginRequest to a DatagramSocket peer on loopback; the peer's answer is
 * decoded with ResponseMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UdpClientTest {

    /**
     * Copies value into a zero-padded field of size bytes. value.length() is used as the byte
     * count, so value must be ASCII and at most size characters long.
     */
    private static byte[] field(String value, int size) {
        byte[] out = new byte[size];
        System.arraycopy(value.getBytes(), 0, out, 0, value.length());
        return out;
    }

    @Test
    public void loginIsSentAndTheAnswerDecoded() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // fails instead of hanging when nothing is sent
            peer.setSoTimeout(10000);
            LoginRequest login = new LoginRequest();
            login.setUserName("tv01");
            login.setPassword("secret");
            UdpRequest request = new UdpRequest("login", 0);
            request.setHost("127.0.0.1");
            request.setPort(peer.getLocalPort());

            // Room for one answer only. A second onData call would make add throw on the receiving
            // thread.
            final BlockingQueue<ResponseMessage> answers = new ArrayBlockingQueue<>(1);
            UdpClient.sendBytesWithCallback(login.toBytes(), request, new UdpCallback() {
                @Override
                public boolean onData(ByteBuffer data) {
                    answers.add(ResponseMessage.parse(data));
                    return true;
                }

                @Override
                public boolean onError(Exception e) {
                    return true;
                }
            });

            DatagramPacket received = new DatagramPacket(new byte[1024], 1024);
            peer.receive(received);
            ByteBuffer in = ByteBuffer.wrap(received.getData(), 0, received.getLength());
            // The header is two shorts. The second short must equal the whole datagram's length.
            assertEquals(0x51, in.getShort());
            assertEquals(received.getLength(), in.getShort());
            // The user name field starts right after the 4-byte header and is 40 bytes long. trim
            // drops its zero padding.
            assertEquals("tv01", new String(received.getData(), 4, 40).trim());

            // Layout: 4 header + 40 + 8 + 40 + 20 + 2 + 2 + 8 + 256 = 380 bytes, which must fit in
            // getTotalSize().
            ByteBuffer out = ByteBuffer.allocate(ResponseMessage.getTotalSize());
            out.putShort((short) 0x52).putShort((short) ResponseMessage.getTotalSize());
            out.put(field("S1", 40)).put(field("DEV1", 8)).put(field("tv01", 40)).put(field("", 20));
            out.putShort((short) 1).putShort((short) 0).putLong(42L).put(field("channels=5", 256));
            // The answer goes to the sender's source address, the socket the client is listening
            // on.
            peer.send(new DatagramPacket(out.array(), out.capacity(), received.getSocketAddress()));

            ResponseMessage answer = answers.poll(10, TimeUnit.SECONDS);
            assertEquals("S1 DEV1 tv01 1 42 channels=5", answer.getSessionId() + " " + answer.getDeviceId() + " "
                    + answer.getUserName() + " " + answer.getStatus() + " " + answer.getTimestamp() + " "
                    + answer.getPayload());
        }
    }

    @Test
    public void everyListenerGetsTheDataUntilRemoved() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(10000);
            UdpRequest request = new UdpRequest("ping", 0);
            request.setHost("127.0.0.1");
            request.setPort(peer.getLocalPort());
            // Three entries are expected ("1 hi", "2 hi", "2 bye"), so the queue never fills.
            final BlockingQueue<String> seen = new ArrayBlockingQueue<>(4);
            UdpCallback[] callbacks = new UdpCallback[2];
            // Both callbacks are registered under the same request. They share one socket, so the
            // single "hi" sent to the first ping's source reaches both.
            for (int i = 0; i < 2; i++) {
                final int n = i + 1;
                callbacks[i] = new UdpCallback() {
                    @Override
                    public boolean onData(ByteBuffer data) {
                        byte[] bytes = new byte[data.remaining()];
                        data.get(bytes);
                        seen.add(n + " " + new String(bytes));
                        // Returning false keeps the callback registered. Only removeListener takes
                        // it off.
                        return false;
                    }

                    @Override
                    public boolean onError(Exception e) {
                        return false;
                    }
                };
                UdpClient.sendBytesWithCallback("ping".getBytes(), request, callbacks[i]);
            }
            DatagramPacket received = new DatagramPacket(new byte[16], 16);
            peer.receive(received);
            peer.send(new DatagramPacket("hi".getBytes(), 2, received.getSocketAddress()));
            // Listeners get the data in the order they were added.
            assertEquals("1 hi", seen.poll(10, TimeUnit.SECONDS));
            assertEquals("2 hi", seen.poll(10, TimeUnit.SECONDS));

            UdpClient.removeListener(request, callbacks[0]);
            peer.send(new DatagramPacket("bye".getBytes(), 3, received.getSocketAddress()));
            assertEquals("2 bye", seen.poll(10, TimeUnit.SECONDS));
            UdpClient.removeListener(request, callbacks[1]);
        }
    }

    /**
     * A callback that never asks to stop, so it stays until removeListener.
     */
    private static UdpCallback staying() {
        return new UdpCallback() {
            @Override
            public boolean onData(ByteBuffer data) {
                return false;
            }

            @Override
            public boolean onError(Exception e) {
                return false;
            }
        };
    }

    @Test
    public void aReceiverEndingLateLeavesTheNextSessionAlone() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(10000);
            final UdpRequest request = new UdpRequest("ping", 0);
            request.setHost("127.0.0.1");
            request.setPort(peer.getLocalPort());
            // A 200 ms timeout makes the first receive fail quickly, so onError runs.
            request.setTimeout(200);
            final AtomicReference<Thread> receiver = new AtomicReference<>();
            final CountDownLatch inError = new CountDownLatch(1);
            final CountDownLatch release = new CountDownLatch(1);
            UdpCallback first = new UdpCallback() {
                @Override
                public boolean onData(ByteBuffer data) {
                    return false;
                }

                @Override
                public boolean onError(Exception e) {
                    // Only the first onError call blocks and records its thread. Later timeouts
                    // return at once.
                    if (receiver.compareAndSet(null, Thread.currentThread())) {
                        inError.countDown();
                        // removeListener interrupts this receiver while it waits here
                        while (release.getCount() > 0) {
                            // The await runs in a loop because an interrupt ends it early. Waiting
                            // continues until release is counted down.
                            try {
                                release.await(10, TimeUnit.SECONDS);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                    return true;
                }
            };
            UdpClient.sendBytesWithCallback("one".getBytes(), request, first);
            DatagramPacket received = new DatagramPacket(new byte[16], 16);
            peer.receive(received);
            // the first receive times out and its receiver waits in onError
            assertTrue(inError.await(10, TimeUnit.SECONDS));
            // first is removed while its receiver is still inside onError. second must get a
            // session of its own.
            UdpClient.removeListener(request, first);
            UdpCallback second = staying();
            UdpClient.sendBytesWithCallback("two".getBytes(), request, second);
            peer.receive(received);
            int secondPort = received.getPort();

            // Lets the old receiver finish. Its late ending must not close or replace the second's
            // session.
            release.countDown();
            // Capped at 10 s so a stuck receiver cannot hang the test.
            receiver.get().join(10000);
            UdpCallback third = staying();
            UdpClient.sendBytesWithCallback("three".getBytes(), request, third);
            peer.receive(received);
            UdpClient.removeListener(request, second);
            UdpClient.removeListener(request, third);
            // the third send still goes out through the second's socket
            assertEquals(secondPort, received.getPort());
        }
    }
}
