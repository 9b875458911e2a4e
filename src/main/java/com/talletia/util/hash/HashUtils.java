package com.talletia.util.hash;

import com.talletia.crypto.util.ByteEncoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类
 */
public class HashUtils {

    /**
     * 字符串UTF-8字节的MD5，32位小写十六进制（可用作磁盘缓存的键）
     */
    public static String hash(String text) {
        try {
            // A null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return ByteEncoder.encode(digest).toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
