/*
 * Decodes one slice of a message split across frames. After the length it reads a session ID, a
 * message ID, the content length, this slice's index and the slice count, then the content bytes.
 * Like the other parsers here, it starts at the length field, so the type code must already be
 * consumed. A buffer that runs out during a read yields null.
 */
package com.talletia.androidsdk.iptvclient.protocol.message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PushSliceResponse {

    public static final short typeCode = 0x0067;
    short length;
    //用户会话
    String sessionId;
    //消息ID
    int messageId;
    //内容长度
    int contentLength;
    //分片序号
    int sliceIndex;
    //分片总个数
    int sliceCount;
    //串内容
    String content;

    public PushSliceResponse() {

    }

    //报文长度
    public short getLength() {
        return length;
    }

    //用户会话ID
    public static int getSessionIdSize() {
        return 40;
    }

    public String getSessionId() {
        return sessionId;
    }

    //消息ID
    public int getMessageId() {
        return messageId;
    }

    //分片序号
    public int getSliceIndex() {
        return sliceIndex;
    }

    //分片总数
    public int getSliceCount() {
        return sliceCount;
    }

    //串的内容
    public String getContent() {
        return content;
    }

    public static PushSliceResponse parse(ByteBuffer buf) {
        if (null == buf || buf.array().length < 2) {
            LogEx.w("MsgPushSliceReq", "buf" + buf);
            return null;
        }
        PushSliceResponse msg = new PushSliceResponse();

        try {
            msg.length = buf.getShort();
            msg.sessionId = readString(buf, getSessionIdSize());
            msg.messageId = buf.getInt();
            // Masking reads the 2-byte fields as unsigned, so a raw 0xFFFF gives 65535 rather than
            // -1; each is kept in an int.
            msg.contentLength = buf.getShort() & 0xFFFF;
            msg.sliceIndex = buf.getShort() & 0xFFFF;
            msg.sliceCount = buf.getShort() & 0xFFFF;
            // The content width comes from the frame itself, not a constant; a contentLength of 0
            // leaves content null.
            msg.content = readString(buf, msg.contentLength);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            return null;
        }
        return msg;
    }

    private static String readString(ByteBuffer bf, int size) {
        if (null == bf) {
            return null;
        }
        // If fewer bytes remain than len, get throws and parse returns null after printing the
        // stack trace.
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
