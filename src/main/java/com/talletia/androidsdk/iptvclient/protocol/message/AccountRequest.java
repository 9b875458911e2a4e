/*
 * Builds a fixed-size binary request carrying a user name, password and token. Setters fill the
 * string fields, then toBytes lays out a big-endian 2-byte type code, a 2-byte total length and
 * the three strings, each forced to its fixed width by padField. The size getters set each slot's
 * width and also feed the total, so changing one shifts every later field and the length value.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class AccountRequest {
    /**
     * Written as the first two bytes of every encoded message.
     */
    short typeCode = 0x0065;
    short length;
    String userName;
    String password;
    String token;

    public AccountRequest() {

    }

    public short getUserNameSize() {
        return 40;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public short getPasswordSize() {
        return 50;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public short getTokenSize() {
        return 14;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public byte[] toBytes() {
        // The total is the 4-byte header plus the three slots: 4 + 40 + 50 + 14 = 108 bytes, which
        // is also the value stored in length.
        int msgLen = 4 + this.getUserNameSize() + this.getPasswordSize() + this.getTokenSize();

        ByteBuffer buf = ByteBuffer.allocate(msgLen);
        // Stores the encoded size on the object as well, so length only holds a meaningful value
        // after toBytes has run.
        this.length = Integer.valueOf(msgLen).shortValue();
        buf.putShort(this.typeCode);
        buf.putShort(this.length);
        buf.put(padField(this.userName, this.getUserNameSize()));
        buf.put(padField(this.password, this.getPasswordSize()));
        buf.put(padField(this.token, this.getTokenSize()));
        return buf.array();
    }


    /**
     * Pads src's bytes with zeros up to fieldLen, or cuts them to fieldLen; a null src gives
     * fieldLen zero bytes.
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
