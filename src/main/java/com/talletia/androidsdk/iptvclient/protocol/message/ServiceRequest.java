/*
 * Encodes a service request: a type code and length header followed by title, code and content
 * strings at fixed widths of 40, 8 and 256 bytes. Setters fill the strings, and toBytes sizes the
 * buffer from the width getters and pads or cuts each value through padField, so unset fields go
 * out as zero bytes.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ServiceRequest {

    //固定报文类型 0x0068
    public static final short typeCode = 0x0068;

    //报文长度
    short length;

    //功能名称
    String title;

    //功能号
    String code;

    //页面参数
    String content;

    public ServiceRequest() {

    }

    //获取报文长度
    public short getLength() {
        return length;
    }

    //获取功能名称长度
    public static int getTitleSize() {
        return 40;
    }

    //获取功能名称
    public String getTitle() {
        return title;
    }

    //设置功能名称
    public void setTitle(String title) {
        this.title = title;
    }

    //获取功能号长度
    public int getCodeSize() {
        return 8;
    }

    //设置功能号
    public void setCode(String code) {
        this.code = code;
    }

    //获取页面参数长度
    public int getContentSize() {
        return 256;
    }

    //设置页面参数
    public void setContent(String content) {
        this.content = content;
    }

    public byte[] toBytes() {
        // 4 header bytes + 40 + 8 + 256 = 308 bytes.
        int msgLen = 4 + this.getTitleSize() + this.getCodeSize() + this.getContentSize();

        ByteBuffer buf = ByteBuffer.allocate(msgLen);
        this.length = Integer.valueOf(msgLen).shortValue();
        // If a put ever needed more room than msgLen leaves, the overflow is caught and toBytes
        // returns null, so callers must handle a null result.
        try {
            buf.putShort(ServiceRequest.typeCode);
            buf.putShort(this.length);
            buf.put(padField(this.title, this.getTitleSize()));
            buf.put(padField(this.code, this.getCodeSize()));
            buf.put(padField(this.content, this.getContentSize()));
        } catch (BufferOverflowException e) {
            e.printStackTrace();
            return null;
        }
        return buf.array();
    }


    /**
     * Pads with zero bytes or cuts to fieldLen; null becomes all zeros. Lengths are in encoded
     * bytes, not chars.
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
        // For example, a 3-byte code in the 8-byte slot gets five NUL chars appended before
        // encoding.
        for (int i = 0; i < padLen; i++) {
            sb.append((char) 0x0000);
        }
        return sb.toString().getBytes();
    }
}
