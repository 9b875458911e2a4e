package com.talletia.crypto.cipher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加解密（登录协议用3DES："DESede"，24字节密钥）。失败时返回null。
 */
public class DesCipher {

    public static byte[] encrypt(byte[] key, byte[] data, String algorithm) {
        return doFinal(Cipher.ENCRYPT_MODE, key, data, algorithm);
    }

    public static byte[] decrypt(byte[] key, byte[] data, String algorithm) {
        return doFinal(Cipher.DECRYPT_MODE, key, data, algorithm);
    }

    private static byte[] doFinal(int mode, byte[] key, byte[] data, String algorithm) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(mode, new SecretKeySpec(key, algorithm));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
