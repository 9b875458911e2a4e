/*
 * Encodes a fixed-layout heartbeat request: a type code and length header, then session, device
 * and user strings, a sequence number, a content string, a timestamp and a reserved string.
 * Callers set the fields they need, and toBytes writes them in that order into a buffer sized to
 * the sum of the slot widths. Unset strings go out as zero bytes and unset numbers as 0.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class HeartbeatRequest {

    //固定报文类型 0x0053
    short typeCode = 0x0053;

    //报文长度
    short length;

    //用户会话
    String sessionId;

    //设备号
    String deviceId;

    //用户名
    String userName;

    //消息ID
    int sequence;

    //内容
    String content;

    //时间戳
    long timestamp;

    //保留
    String extra;

    public HeartbeatRequest() {

    }

    /**
     * 用户会话
     */
    public short getSessionIdSize() {
        return 40;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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
     * 用户名
     */
    public short getUserNameSize() {
        return 40;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 消息ID
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * 内容
     */
    public int getContentSize() {
        // Returns int where the other width getters return short; both feed the int sum in
        // toBytes.
        return 32;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 保留
     */
    public short getExtraSize() {
        return 14;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public byte[] toBytes() {
        // The 4-byte header plus string slots 40 + 50 + 40 + 32 + 14 = 176, plus 8 for the
        // timestamp and 4 for the sequence, gives 192 bytes. The numeric widths are added at the
        // end here, even though those fields sit between strings in the layout.
        int msgLen = 4 + this.getSessionIdSize() + this.getDeviceIdSize() + this.getUserNameSize() + this.getContentSize() + this.getExtraSize() + 8 + 4;

        ByteBuffer buf = ByteBuffer.allocate(msgLen);
        this.length = Integer.valueOf(msgLen).shortValue();
        buf.putShort(this.typeCode);
        buf.putShort(this.length);
        buf.put(padField(this.sessionId, this.getSessionIdSize()));
        buf.put(padField(this.deviceId, this.getDeviceIdSize()));
        buf.put(padField(this.userName, this.getUserNameSize()));
        // The sequence goes between the user name and content slots as a 4-byte big-endian int.
        // The order of these puts is the wire order, so reordering them moves every later field to
        // a different offset.
        buf.putInt(sequence);
        buf.put(padField(this.content, this.getContentSize()));
        // The timestamp takes 8 bytes, placed after content and before the reserved slot.
        buf.putLong(this.timestamp);
        buf.put(padField(this.extra, this.getExtraSize()));
        return buf.array();
    }


    /**
     * Returns exactly fieldLen bytes: src's bytes padded with zeros, cut, or all zeros for null.
     */
    private byte[] padField(String src, int fieldLen) {
        if (0 > fieldLen || 0 == fieldLen) {
            return new byte[0];
        }
        StringBuilder sb = new StringBuilder();
        int padLen = fieldLen;
        if (null != src) {
            padLen = padLen - src.getBytes().length;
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
