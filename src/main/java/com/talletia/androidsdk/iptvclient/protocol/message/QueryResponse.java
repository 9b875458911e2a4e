/*
 * Decodes a query reply: session and device strings, a status and an error code, then a
 * variable-length payload whose width is derived from the received length. parse expects the
 * buffer positioned at the length field and reads each slot in wire order through readString or
 * getShort. It returns null when the buffer runs short. The size getters and getTotalSize describe
 * the layout that parse relies on.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QueryResponse {

    //固定报文类型 0x0054
    public static final short typeCode = 0x0054;
    //报文长度
    short length;
    //用户会话
    String sessionId;
    //设备号
    String deviceId;
    //状态值
    short status;
    //错误码
    short errorCode;
    //请求参数
    String payload;

    public QueryResponse() {

    }

    //获取报文长度
    public short getLength() {
        return length;
    }

    //用户会话
    public static int getSessionIdSize() {
        return 40;
    }

    public String getSessionId() {
        return sessionId;
    }

    //设备号
    public static int getDeviceIdSize() {
        return 8;
    }

    public String getDeviceId() {
        return deviceId;
    }

    //状态值
    public short getStatus() {
        return status;
    }

    //错误码
    public short getErrorCode() {
        return errorCode;
    }


    //请求参数
    public static int getPayloadSize() {
        return 256;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * The largest frame is 2 + 2 + 40 + 8 + 2 + 2 + 256 = 312 bytes. Without the payload the fixed
     * part is 56, so a received length of 100 leaves a 44-byte payload.
     */
    public static int getTotalSize() {
        int len = 0;
        len += 2;      //typeCode
        len += 2;      //length
        len += getSessionIdSize();
        len += getDeviceIdSize();
        len += 2;      //status
        len += 2;      //errorCode
        len += getPayloadSize();
        return len;
    }

    public static QueryResponse parse(ByteBuffer buf) {
        if (null == buf || buf.array().length < 2) {
            return null;
        }
        QueryResponse msg = new QueryResponse();

        try {
            msg.length = buf.getShort();
            msg.sessionId = readString(buf, getSessionIdSize());
            msg.deviceId = readString(buf, getDeviceIdSize());
            // Status and error code are read as signed big-endian shorts, right after the 48 bytes
            // of session and device slots.
            msg.status = buf.getShort();
            msg.errorCode = buf.getShort();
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
        // The cap uses the whole array length, so a read longer than the remaining bytes still
        // reaches get and throws.
        int len = Math.min(bf.array().length, size);
        if (0 >= len) {
            return null;
        }
        byte[] dst = new byte[len];
        bf.get(dst);

        try {
            return new String(dst, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
