/*
 * Encodes a login request into a 152-byte frame: a type code and length header, user name and
 * password slots, a 4-byte sequence number, then token and a second reserved slot. Setters fill
 * the fields, and toBytes pads or cuts each string to its slot width through padField so every
 * field sits at a fixed offset.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class LoginRequest {

    //固定报文类型 0x0051
    short typeCode = 0x0051;

    //报文长度
    short length;

    //用户名
    String userName;

    //密码
    String password;

    //消息ID
    int sequence;

    //保留字段
    String token;

    //保留字段2
    String extra;

    public LoginRequest() {

    }

    /**
     * 用户名
     */
    public short getUserNameSize() {
        return 40;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 密码
     */
    public short getPasswordSize() {
        return 40;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
     * 保留
     */
    public short getTokenSize() {
        return 50;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 保留字段2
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
        // 4 header bytes + 40 + 40 + 50 + 14 string bytes + 4 for the int sequence = 152.
        int msgLen = 4 + this.getUserNameSize() + this.getPasswordSize() + this.getTokenSize() + this.getExtraSize() + 4;

        ByteBuffer buf = ByteBuffer.allocate(msgLen);
        this.length = Integer.valueOf(msgLen).shortValue();
        buf.putShort(this.typeCode);
        buf.putShort(this.length);
        buf.put(padField(this.userName, this.getUserNameSize()));
        buf.put(padField(this.password, this.getPasswordSize()));
        // The sequence sits right after the password, at offset 4 + 40 + 40 = 84, and before the
        // token slot.
        buf.putInt(sequence);
        buf.put(padField(this.token, this.getTokenSize()));
        buf.put(padField(this.extra, this.getExtraSize()));
        return buf.array();
    }


    /**
     * Pads with zero bytes up to fieldLen or cuts; null yields zeros only. Sizes are in encoded
     * bytes.
     */
    private byte[] padField(String src, int fieldLen) {
        // Every call in this class passes a positive constant width, so toBytes never reaches this
        // early return.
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
        // Padding is built as NUL chars and encoded together with src; for example, a 5-byte name
        // in the 40-byte slot gets 35 NULs.
        for (int i = 0; i < padLen; i++) {
            sb.append((char) 0x0000);
        }
        return sb.toString().getBytes();
    }
}
