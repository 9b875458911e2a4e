/*
 * Decodes the general reply frame. Unlike the other parsers here, parse reads and checks the type
 * code itself and returns null for any other code. It then reads the length, four fixed string
 * slots, status, error code and timestamp, and finally a payload sized from the received length.
 * readString trims padding from the strings, and any read past the buffer's end gives null.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ResponseMessage {

    //固定报文类型 0x0052
    short typeCode = 0x0052;

    //报文长度
    short length;

    //用户会话
    String sessionId;

    //设备号
    String deviceId;

    //用户名
    String userName;

    //保留
    String token;

    //状态
    short status;

    //错误码
    short errorCode;

    //时间戳
    long timestamp;

    //操行参数
    String payload;

    public ResponseMessage() {

    }

    //消息头
    /*
     * 消息长度
     * */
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
     * 用户名
     */
    public static int getUserNameSize() {
        return 40;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 保留
     */
    public static int getTokenSize() {
        return 20;
    }

    public String getToken() {
        return token;
    }

    /**
     * 状态
     */
    public short getStatus() {
        return status;
    }

    /**
     * 错误码
     */
    public short getErrorCode() {
        return errorCode;
    }

    /**
     * 时间戳
     */
    public long getTimestamp() {
        return timestamp;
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
     * The fixed fields total 2 + 2 + 40 + 8 + 40 + 20 + 2 + 2 + 8 = 124 bytes, or 380 with the
     * 256-byte payload.
     */
    public static int getTotalSize() {
        int len = 0;
        len += 2;      //typeCode
        len += 2;      //length
        len += getSessionIdSize();
        len += getDeviceIdSize();
        len += getUserNameSize();
        len += getTokenSize();
        len += 2;      //status
        len += 2;      //errorCode
        len += 8;      //timestamp
        len += getPayloadSize();
        return len;
    }

    /**
     * A received length of 200 gives a payload read of 200 - 124 = 76 bytes; a length of 124 or
     * less leaves payload null.
     */
    public static ResponseMessage parse(ByteBuffer buf) {
        if (null == buf || buf.array().length < 2) {
            return null;
        }
        ResponseMessage msg = new ResponseMessage();

        try {
            // The buffer must start at the frame's first byte, since the first short is taken as
            // the type code. On a mismatch nothing else is read, but those two bytes stay
            // consumed.
            short code = buf.getShort();
            if (code != msg.typeCode) {
                return null;
            }
            msg.length = buf.getShort();
            msg.sessionId = readString(buf, getSessionIdSize());
            msg.deviceId = readString(buf, getDeviceIdSize());
            msg.userName = readString(buf, getUserNameSize());
            msg.token = readString(buf, getTokenSize());
            msg.status = buf.getShort();
            msg.errorCode = buf.getShort();
            // The 8-byte big-endian timestamp ends the fixed part at offset 124.
            msg.timestamp = buf.getLong();
            // The received length covers the whole message, so the payload is what it leaves after
            // the fixed fields; a zero or negative result gives a null payload.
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
        int len = Math.min(bf.array().length, size);
        if (0 >= len) {
            return null;
        }
        byte[] dst = new byte[len];
        bf.get(dst);

        // trim removes the NUL padding too, since it drops every leading and trailing char at or
        // below U+0020.
        try {
            return new String(dst, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
