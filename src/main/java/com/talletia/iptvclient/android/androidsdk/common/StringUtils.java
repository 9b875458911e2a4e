package com.talletia.iptvclient.android.androidsdk.common;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0;
    }

    /**
     * 比较两个字符串是否相等，两者都为null时也相等
     */
    public static boolean isEqual(String str1, String str2) {
        return null == str1 ? null == str2 : str1.equals(str2);
    }

    /**
     * 不区分大小写的比较，用于HTTP头名称等
     */
    public static boolean isMatch(String str1, String str2) {
        return null == str1 ? null == str2 : str1.equalsIgnoreCase(str2);
    }

    /**
     * 按指定字符集解码缓冲区中剩余的字节，不改变缓冲区的位置
     */
    public static String byteBufferToString(ByteBuffer buffer, String charset) {
        if (null == buffer) {
            return null;
        }
        return Charset.forName(charset).decode(buffer.duplicate()).toString();
    }
}
