/*
 * Receives datagram payloads and errors from UdpClient; returning true drops this listener.
 */
package com.talletia.androidsdk.udp;

import java.nio.ByteBuffer;

public interface UdpCallback {

    boolean onData(ByteBuffer data);
    boolean onError(Exception e);
}
