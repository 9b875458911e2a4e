/*
 * Sends UDP datagrams and hands received ones to callbacks, keeping one session per key in a
 * shared static map locked on itself: "host:port" for sends, the bare port for listen. A send
 * reuses the key's session socket or opens a new one; with a callback, startReceiver registers it
 * and, for a fresh key, starts a thread that loops on receive and calls every listener. Listeners
 * returning true are removed, and when none remain the session ends and its socket closes. The
 * thread exits once its session is no longer the one mapped under its key.
 */
package com.talletia.androidsdk.udp;

import com.talletia.androidsdk.udp.model.UdpRequest;
import com.talletia.androidsdk.udp.model.UdpSession;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class UdpClient {
    private static final String TAG = UdpClient.class.getSimpleName();
    /**
     * Receive timeout in milliseconds for new send sockets when the request gives no positive
     * timeout, so 40000 is 40 s.
     */
    private static final int SOCKET_TIMEOUT = 40000;
    /**
     * Values are UdpSession objects; every read and write, including those of receiver threads,
     * synchronizes on this map.
     */
    private static Map sessions = new HashMap();

    /**
     * No callback is passed, so no receiver starts; the string is encoded with the platform
     * default charset, and null is only logged.
     */
    public static void sendText(String data, UdpRequest request) {
        if (null == data) {
            LogEx.d(TAG, "Nothing to send.Ignore.");
            return;
        }
        sendBytes(data.getBytes(), request);
    }

    /**
     * Without a callback, a socket opened for this send is closed right after it, while an
     * existing session socket for the key is reused.
     */
    public static void sendBytes(byte[] bytes, UdpRequest request) {
        sendBytesWithCallback(bytes, request, null);
    }

    /**
     * Unlike sendText, null data is reported through onError, whose return value is ignored here.
     */
    public static void sendTextWithCallback(String data, UdpRequest request, UdpCallback callback) {
        if (null == data) {
            LogEx.d(TAG, "Nothing to send.Ignore.");
            if (null != callback) {
                callback.onError(new NullPointerException("Data to send is null"));
            }
            return;
        }
        sendBytesWithCallback(data.getBytes(), request, callback);
    }

    /**
     * Finds the session that sends to the request's host and port opened, under its "host:port"
     * key.
     */
    public static void removeListener(UdpRequest request, UdpCallback callback) {
        String host = request.getHost();
        int port = request.getPort();
        // Only an entry keyed exactly host:port with a non-null socket matches, so listen
        // sessions, keyed by the bare port, are never found here.
        synchronized (sessions) {
            Iterator entries = sessions.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                if (null != entry && null != entry.getValue() && null != ((UdpSession)entry.getValue()).getSocket() &&
                        StringUtils.isEqual((String) entry.getKey(), host + ":" + port)) {
                    ((UdpSession)entry.getValue()).getListeners().remove(callback);
                    // Closing the socket makes the blocked receive throw, and since the session is
                    // also unmapped, the receiver thread exits at its next loop check.
                    if (((UdpSession)entry.getValue()).getListeners().isEmpty()) {
                        ((UdpSession)entry.getValue()).getSocket().close();
                        ((UdpSession)entry.getValue()).getThread().interrupt();
                        sessions.remove(entry.getKey());
                    }
                    // Breaking right after sessions.remove means the iterator is never advanced
                    // over the changed map.
                    break;
                }
            }
        }
    }

    /**
     * Example: host "box" and port 9000 give key "box:9000"; a later call with the same key reuses
     * that session's socket instead of binding a new one.
     */
    public static void sendBytesWithCallback(final byte[] bytes, UdpRequest request, final UdpCallback callback) {
        // Null and empty arrays are both refused; onError's return value is ignored on every
        // validation path.
        if (null == bytes || 0 == bytes.length) {
            LogEx.d(TAG, "Nothing to send.Ignore.");
            if (null != callback) {
                callback.onError(new NullPointerException("Data to send is null"));
            }
            return;
        }

        if (null == request) {
            LogEx.w(TAG, "UdpRequest is null!");
            if (null != callback) {
                callback.onError(new NullPointerException("Request is null"));
            }
            return;
        }

        String host = request.getHost();
        int port = request.getPort();
        // Port must lie in 1..65535, so 0 or 70000 is reported as a NumberFormatException.
        if (null == host || port < 1 || port > 65535) {
            LogEx.d(TAG, "Destination invalid.Host:" + host + " Port:" + port);
            if (null != callback) {
                callback.onError(new NumberFormatException("Port invalid."));
            }
            return;
        }
        LogEx.d(TAG, "Try to send " + host + ":" + port + " " + new String(bytes));
        final String key = host + ":" + port;
        DatagramSocket localSocket = null;
        // The socket made here while no receiver has taken it; closed on the way out.
        DatagramSocket newSocket = null;

        try {
            // The host is resolved before the map is consulted, so an unknown host fails with no
            // socket made and no session touched.
            final DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port);
            // Only the lookup holds the lock; the send runs outside it, and a session socket
            // closed meanwhile makes send throw SocketException.
            synchronized (sessions) {
                UdpSession session = (UdpSession) sessions.get(key);
                if (null != session) {
                    localSocket = session.getSocket();
                }
            }

            // A new socket binds an ephemeral local port; its timeout only bounds the receiver's
            // reads, e.g. request timeout 5000 gives 5 s, while 0 or negative gives 40 s.
            if (null == localSocket) {
                localSocket = newSocket = new DatagramSocket();
                int timeout = request.getTimeout();
                if (timeout > 0) {
                    localSocket.setSoTimeout(timeout);
                } else {
                    localSocket.setSoTimeout(SOCKET_TIMEOUT);
                }
            }
            localSocket.send(sendPacket);

            if (null != callback) {
                // Without a callback no receiver is started, and a freshly made socket is closed.
                startReceiver(key, localSocket, callback);
                // The socket now belongs to the receiver session, so finally must not close it.
                newSocket = null;
            }

        } catch (SocketException se) {
            se.printStackTrace();
            LogEx.w(TAG, "Connect " + host + ":" + port + " failed." + se.getMessage());
            if (null != callback) {
                callback.onError(se);
            }
        } catch (UnknownHostException ue) {
            ue.printStackTrace();
            LogEx.w(TAG, "Host " + host + " invalid." + ue.getMessage());
            if (null != callback) {
                callback.onError(ue);
            }
        } catch (InterruptedIOException ite) {
            ite.printStackTrace();
            LogEx.w(TAG, "Host " + host + " time out." + ite.getMessage());
            // As on a receive error, onError returning true ends it; without a callback there is no
            // retry.
            if (null == callback || callback.onError(ite)) {
                return;
            }

            // An interrupted sleep is only logged, and the retry still happens.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogEx.w(TAG, "Retry ...");

            // Retries recursively after a 1 s sleep, while onError keeps returning false.
            sendBytesWithCallback(bytes, request, callback);

        } catch (IOException ie) {
            ie.printStackTrace();
            LogEx.w(TAG, ie.getMessage());
            if (null == callback || callback.onError(ie)) {
                return;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each retry is a fresh call, so it opens a new socket again if the key still has no
            // session.
            sendBytesWithCallback(bytes, request, callback);
        } finally {
            // Closes a socket this call made but did not hand over, either because there was no
            // callback or because an exception came before startReceiver.
            if (null != newSocket) {
                newSocket.close();
            }
        }
    }

    /**
     * Delivers every datagram arriving on the local port to callback; the bare key, e.g. "5000",
     * never equals a send key such as "box:5000".
     */
    public static void listen(int port, UdpCallback callback) {
        if (port < 1 || port > 65535) {
            LogEx.w(TAG, port + " to listened is invalid.Ignore.");
            if (null != callback) {
                callback.onError(new NumberFormatException("Port invalid."));
            }
            return;
        }

        String key = String.valueOf(port);
        // An existing session just gains the callback once, without a new socket or thread; a null
        // listener list is rebuilt holding only callback.
        synchronized (sessions) {
            UdpSession session = (UdpSession)sessions.get(key);
            if (null != session && null != session.getSocket()) {
                Vector<UdpCallback> listeners = session.getListeners();
                if (null == listeners) {
                    listeners = new Vector<UdpCallback>();
                    listeners.add(callback);
                    session.setListeners(listeners);
                } else {
                    if (!listeners.contains(callback)) {
                        listeners.add(callback);
                    }
                }
                return;
            }
        }

        // No timeout is set, so the receiver blocks until data arrives or the socket closes; a
        // port already bound elsewhere makes the constructor throw SocketException.
        DatagramSocket localSocket;
        try {
            localSocket = new DatagramSocket(port);
            startReceiver(key, localSocket, callback);
        } catch (SocketException e) {
            e.printStackTrace();
            LogEx.w(TAG, port + " may be already bind. Release first" + e.getMessage());
            if (null != callback) {
                callback.onError(e);
            }
        }
    }

    /**
     * Adds callback to the session under key, at most once; only a key with no session stores
     * socket and gets a receiver thread.
     */
    public static void startReceiver(String key, final DatagramSocket socket, final UdpCallback callback) {
        if (null == socket) {
            LogEx.w(TAG, "Local socket is null.Ignore.");
            if (null != callback) {
                callback.onError(new NullPointerException("Local socket is null.Ignore."));
            }
            return;
        }

        UdpSession session;
        boolean createReceiverThread = false;
        // Deciding under the lock lets only one caller per fresh key see createReceiverThread as
        // true.
        synchronized (sessions) {
            session = (UdpSession)sessions.get(key);
            if (null == session) {
                createReceiverThread = true;
                session = new UdpSession();
                Vector<UdpCallback> listeners = new Vector<UdpCallback>();
                listeners.add(callback);
                session.setListeners(listeners);
                session.setSocket(socket);
                sessions.put(key, session);
            } else {
                // With a listener list present, the passed socket is ignored and the session keeps
                // its own.
                Vector<UdpCallback> listeners = session.getListeners();
                if (null != listeners) {
                    if (!listeners.contains(callback)) {
                        listeners.add(callback);
                    }
                    return;
                }
                // A session whose list was null takes the new socket too, but no thread is started
                // for it.
                listeners = new Vector<UdpCallback>();
                listeners.add(callback);
                session.setListeners(listeners);
                session.setSocket(socket);
            }
        }

        if (!createReceiverThread) {
            return;
        }

        // The thread serves this session only; another one later put under key has its own.
        final UdpSession ownSession = session;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 65535 bytes holds any UDP payload; the buffer and packet are reused for every
                // receive.
                byte[] receiveData = new byte[65535];
                DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                Vector<UdpCallback> listeners;

                while (true) {
                    // Checked before each receive; listeners is read under the lock but iterated
                    // later without it.
                    synchronized (sessions) {
                        UdpSession current = (UdpSession) sessions.get(key);
                        if (ownSession != current) {
                            // session was removed or replaced elsewhere, stop receiving
                            socket.close();
                            return;
                        }
                        listeners = current.getListeners();
                    }

                    try {
                        socket.receive(receivePacket);
                        int dataLength = receivePacket.getLength();
                        // The buffer wraps the shared receive array, so the next receive
                        // overwrites it and a listener that keeps data must copy it first.
                        ByteBuffer resData = ByteBuffer.wrap(receivePacket.getData(), 0, dataLength);

                        byte[] tmp = new byte[65535];
                        LogEx.d(TAG, "Receive response " + dataLength + " byte from " + receivePacket.getAddress() + ":" +
                                StringUtils.byteBufferToString(resData, "UTF-8"));
                        if (null != listeners) {
                            int i = 0;
                            // The index advances only when a listener stays, since a removal
                            // shifts the next one into slot i: with [a, b] and a returning true, b
                            // moves to 0 and is called next.
                            while (i < listeners.size()) {
                                UdpCallback listener = listeners.get(i);
                                if (null == listener) {
                                    listeners.remove(listener);
                                    continue;
                                }
                                // Each listener reads its own view of the data.
                                if (listener.onData(resData.duplicate())) {
                                    listeners.remove(listener);
                                    continue;
                                }
                                i++;
                            }

                            // While listeners remain, the timeout is cleared, so after the first
                            // reply a send socket waits without limit.
                            if (listeners.size() > 0 || !endSession(key, ownSession)) {
                                // i need more.
                                socket.setSoTimeout(0);
                            } else {
                                // no one listen, close now.
                                socket.close();
                                return;
                            }
                        } else if (endSession(key, ownSession)) {
                            // no one listen, close now.
                            socket.close();
                            return;
                        }
                    } catch (OutOfMemoryError me) {
                        me.printStackTrace();
                        LogEx.w(TAG, "Got too large package from " + receivePacket.getAddress() + ". Ignore " +
                                receivePacket.getLength() + "." + me.getMessage());

                    } catch (IOException ie) {
                        ie.printStackTrace();
                        LogEx.w(TAG, socket.getInetAddress() + " cannot connect." + ie.getMessage());
                        if (null != listeners) {
                            int i = 0;
                            while (i < listeners.size()) {
                                UdpCallback listener = listeners.get(i);
                                if (null == listener) {
                                    listeners.remove(listener);
                                    continue;
                                }
                                if (listener.onError(ie)) {
                                    listeners.remove(listener);
                                    continue;
                                }
                                i++;
                            }

                            // With listeners left, the loop retries the receive; otherwise the
                            // closed socket and unmapped session end it at the loop check.
                            if (listeners.size() == 0 && endSession(key, ownSession)) {
                                // no one listen, close now.
                                socket.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogEx.w(TAG, e.getMessage());
                    }
                }
            }
        };
        // Stored so removeListener can interrupt it.
        session.setThread(thread);
        thread.start();
    }

    /**
     * Under the lock, drops the receiver's own session from key unless a listener joined it
     * meanwhile; true when the receiver is to close its socket. When removeListener or closeAll
     * took the session away already, or a later send put another one under key, the map stays.
     */
    private static boolean endSession(String key, UdpSession ownSession) {
        synchronized (sessions) {
            if (ownSession != sessions.get(key)) {
                return true;
            }
            if (null != ownSession.getListeners() && !ownSession.getListeners().isEmpty()) {
                return false;
            }
            sessions.remove(key);
            return true;
        }
    }

    /**
     * Every receiver then fails its blocked receive, reports that IOException to its listeners,
     * finds its session unmapped and exits; threads are not interrupted here.
     */
    public static void closeAll() {
        synchronized (sessions) {
            Iterator entries = sessions.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                ((UdpSession)entry.getValue()).getSocket().close();
            }
            sessions.clear();
        }
    }
}
