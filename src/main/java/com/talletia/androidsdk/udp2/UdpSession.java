package com.talletia.androidsdk.udp2;

import java.net.DatagramSocket;
import java.util.Vector;

/**
 * Holds a socket, a Vector of packets and a thread; thread stays null until setThread is called.
 */
public class UdpSession {
    DatagramSocket socket;
    Vector packets;
    Thread thread=null;

    public DatagramSocket getSocket() {
        return socket;
    }

    public void setSocket(DatagramSocket socket) {
        this.socket = socket;
    }

    public Vector getPackets() {
        return packets;
    }

    public void setPackets(Vector packets) {
        this.packets = packets;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public Thread getThread() {
        return thread;
    }
}
