/*
 * Decodes a push message from a ByteBuffer into session, device and payload strings. parse reads
 * the length field first, so the buffer must already sit past the 2-byte type code that
 * getTotalSize counts. readString then consumes each slot in order and trims the padding. Any
 * short read makes parse return null instead of a partly filled object.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PushResponse {

    //固定报文类型 0x0056
    public static final short typeCode = 0x0056;

    //报文长度
    short length;

    //用户会话
    String sessionId;

    //设备号
    String deviceId;

    //请求参数
    String payload;


    public PushResponse() {

    }

    /**
     * 报文长度
     */
    public short getLength() {
        return length;
    }

    /**
     * 用户会话
     */
    public static int getSessionIdSize() {
        return 40;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设备号
     */
    public static int getDeviceIdSize() {
        return 8;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 请求参数
     */
    public static int getPayloadSize() {
        return 256;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * The full frame with the largest payload is 2 + 2 + 40 + 8 + 256 = 308 bytes; parse subtracts
     * the payload width to get the 52-byte fixed part.
     */
    public static int getTotalSize() {
        int len = 0;
        len += 2;      //typeCode
        len += 2;      //length
        len += getSessionIdSize();
        len += getDeviceIdSize();
        len += getPayloadSize();
        return len;
    }

    public static PushResponse parse(ByteBuffer buf) {
        if (null == buf || buf.array().length < 2) {
            return null;
        }
        PushResponse msg = new PushResponse();

        try {
            msg.length = buf.getShort();
            msg.sessionId = readString(buf, getSessionIdSize());
            msg.deviceId = readString(buf, getDeviceIdSize());
            // The received length covers the whole message, so the payload is what it leaves after
            // the fixed fields; zero or less gives a null payload.
            msg.payload = readString(buf, msg.length - (getTotalSize() - getPayloadSize()));

        } catch (BufferUnderflowException e) {
            return null;
        }
        return msg;
    }

    private static String readString(ByteBuffer bf, int size) {
        if (null == bf) {
            return null;
        }
        // Caps the read at the backing array's whole length, not at what remains. When fewer bytes
        // remain than size, the get below throws and parse returns null.
        int len = Math.min(bf.array().length, size);
        if (0 >= len) {
            return null;
        }
        byte[] dst = new byte[len];
        bf.get(dst);

        try {
            // trim strips the NUL padding along with spaces, since it removes every leading and
            // trailing char at or below U+0020.
            return new String(dst, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


}
