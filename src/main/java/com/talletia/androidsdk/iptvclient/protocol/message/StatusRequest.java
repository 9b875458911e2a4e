/*
 * Encodes a status report: a type code and length header, session, device and token strings at
 * fixed widths, and a 2-byte status at the end. Setters fill the values, and toBytes writes them
 * in that order, padding or cutting each string through padField so the status lands at a fixed
 * offset.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class StatusRequest {

    //固定报文类型 0x0055
    short typeCode = 0x0055;

    //报文长度
    short length;

    //用户会话
    String sessionId;

    //设备号
    String deviceId;

    //保留
    String token;

    //状态
    short status;


    public StatusRequest() {

    }

    /**
     * 用户会话
     */
    public short getSessionIdSize() {
        return 40;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设备号
     */
    public short getDeviceIdSize() {
        return 50;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 保留
     */
    public short getTokenSize() {
        return 14;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 状态
     */
    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public byte[] toBytes() {
        // The 6 covers the 4-byte header plus the trailing 2-byte status: 6 + 40 + 50 + 14 = 110
        // bytes.
        int msgLen = 6 + this.getSessionIdSize() + this.getDeviceIdSize() + this.getTokenSize();

        ByteBuffer buf = ByteBuffer.allocate(msgLen);
        this.length = Integer.valueOf(msgLen).shortValue();
        buf.putShort(this.typeCode);
        buf.putShort(this.length);
        buf.put(padField(this.sessionId, this.getSessionIdSize()));
        buf.put(padField(this.deviceId, this.getDeviceIdSize()));
        buf.put(padField(this.token, this.getTokenSize()));
        // The status goes last, at offset 4 + 40 + 50 + 14 = 108, as a big-endian short.
        buf.putShort(status);
        return buf.array();
    }


    /**
     * Pads with zero bytes or cuts to fieldLen; null becomes zeros. Counts encoded bytes.
     */
    private byte[] padField(String src, int fieldLen) {
        if (0 > fieldLen || 0 == fieldLen) {
            return new byte[0];
        }
        StringBuilder sb = new StringBuilder();
        int padLen = fieldLen;
        if (null != src) {
            padLen = padLen - src.getBytes().length;
            // When src fills or exceeds the slot, copyOf keeps its first fieldLen bytes; for
            // example, a 20-byte token in the 14-byte slot loses its last 6.
            if (0 >= padLen) {
                return Arrays.copyOf(src.getBytes(), fieldLen);
            } else {
                sb.append(src);
            }
        }
        for (int i = 0; i < padLen; i++) {
            sb.append((char) 0x0000);
        }
        return sb.toString().getBytes();
    }
}
