package com.talletia.androidsdk.udp.model;

import com.talletia.androidsdk.udp.UdpCallback;

import java.net.DatagramSocket;
import java.util.Vector;

/**
 * Holds a socket, the Vector of listeners on it and a thread; thread stays null until setThread is called.
 */
public class UdpSession {
    DatagramSocket socket;
    Vector<UdpCallback> listeners;
    Thread thread=null;

    public DatagramSocket getSocket() {
        return socket;
    }

    public void setSocket(DatagramSocket socket) {
        this.socket = socket;
    }

    public Vector<UdpCallback> getListeners() {
        return listeners;
    }

    public void setListeners(Vector<UdpCallback> listeners) {
        this.listeners = listeners;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public Thread getThread() {
        return thread;
    }
}
